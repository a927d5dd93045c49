/*
 * On any action event, redraws the cooler temperature chart for the panel's monitoring unit via
 * the panel's static update method; event details are ignored.
 */
package bch.mics.monitoringunits.bsnl.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener that updates the cooler temperature chart.
 */
class SaveListener implements ActionListener
{
  
  final NitrogenLiquefierPanel owner;
  
  SaveListener(final NitrogenLiquefierPanel owner)
  {
    super();
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent e)
  {
    NitrogenLiquefierPanel.updateCoolerTemperatureChart(owner.monitoringUnit);
  }

}
