/*
 * Any action event asks the owning panel to switch its state off via requestStateChange(false);
 * UploadEnableListener is the matching counterpart.
 */
package bch.mics.monitoringunits.bsnl.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener that switches the panel's option off.
 */
class UploadDisableListener implements ActionListener
{
  
  final NitrogenLiquefierPanel owner;
  
  UploadDisableListener(final NitrogenLiquefierPanel owner)
  {
    super();
    this.owner = owner;
  }


  public void actionPerformed(ActionEvent e)
  {
    owner.requestStateChange(false);
  }

}
