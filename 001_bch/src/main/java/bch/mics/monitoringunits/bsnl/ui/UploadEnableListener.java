/*
 * Any action event asks the owning panel to switch its state on via requestStateChange(true),
 * mirroring UploadDisableListener, which passes false.
 */
package bch.mics.monitoringunits.bsnl.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener that switches the panel's option on.
 */
class UploadEnableListener implements ActionListener
{

  
  final NitrogenLiquefierPanel owner;
  
  UploadEnableListener(final NitrogenLiquefierPanel owner)
  {
    super();
    this.owner = owner;
  }


  public void actionPerformed(ActionEvent e)
  {
    owner.requestStateChange(true);
  }

}
