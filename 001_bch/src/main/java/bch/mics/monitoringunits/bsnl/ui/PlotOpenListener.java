/*
 * Each action event opens a new, separate PlotWindow for the panel's monitoring unit; nothing here
 * closes windows opened earlier.
 */
package bch.mics.monitoringunits.bsnl.ui;

import java.awt.event.ActionEvent;

/**
 * Opens the plot window.
 */
class PlotOpenListener implements java.awt.event.ActionListener
{
  
  final NitrogenLiquefierPanel owner;
  
  PlotOpenListener(final NitrogenLiquefierPanel owner)
  {
    super();
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent e)
  {
    new PlotWindow(owner.monitoringUnit);
  }
}
