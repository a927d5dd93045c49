/*
 * On any action event, asks the panel to redraw the nitrogen level chart for the panel's
 * monitoring unit through a static panel method; the event itself is ignored.
 */
package bch.mics.monitoringunits.bsnl.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener that updates the nitrogen level chart.
 */
class ExportListener implements ActionListener
{
  
  final NitrogenLiquefierPanel owner;
  
  ExportListener(final NitrogenLiquefierPanel owner)
  {
    super();
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent e)
  {
    NitrogenLiquefierPanel.updateNitrogenLevelChart(owner.monitoringUnit);    
  }

}
