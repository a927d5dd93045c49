/*
 * On action, opens the CMU shield chart for the panel's monitoring unit through a static panel
 * method.
 */
package bch.mics.monitoringunits.radiationshield;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExportListener implements ActionListener {
  final RadiationShieldPanel panel;

  ExportListener( RadiationShieldPanel panel ) {
    this.panel = panel;
  }

  @Override
  public void actionPerformed( ActionEvent ae ) {
    RadiationShieldPanel.showCmuShieldChart(panel.monitoringUnit);
  }
}
