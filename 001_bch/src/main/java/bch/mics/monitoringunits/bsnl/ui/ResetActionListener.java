/*
 * Any action event calls the panel's static showRefillProcedure; neither the event nor the stored
 * owner is used to do so.
 */
package bch.mics.monitoringunits.bsnl.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener that calls {@link NitrogenLiquefierPanel#showRefillProcedure()}.
 */
class ResetActionListener implements ActionListener
{
  
  final NitrogenLiquefierPanel owner;
  
  ResetActionListener(final NitrogenLiquefierPanel owner)
  {
    super();
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent e)
  {
    NitrogenLiquefierPanel.showRefillProcedure();
  }
}
