/*
 * On any action event, redraws the pressure chart for the panel's monitoring unit through the
 * panel's static updatePressureChart; the event details are not used.
 */
package bch.mics.monitoringunits.bsnl.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener that updates the pressure chart.
 */
class PrintListener implements ActionListener
{
  
  final NitrogenLiquefierPanel owner;
  
  PrintListener(final NitrogenLiquefierPanel owner)
  {
    super();
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent e)
  {
    NitrogenLiquefierPanel.updatePressureChart(owner.monitoringUnit);
  }

}
