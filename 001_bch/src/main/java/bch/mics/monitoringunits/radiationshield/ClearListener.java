/*
 * On action, opens the BSMS shield chart for the panel's monitoring unit through a static panel
 * method.
 */
package bch.mics.monitoringunits.radiationshield;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearListener implements ActionListener {
  final RadiationShieldPanel panel;

  ClearListener( RadiationShieldPanel panel ) {
    this.panel = panel;
  }

  @Override
  public void actionPerformed( ActionEvent ae ) {
    RadiationShieldPanel.showBsmsShieldChart(panel.monitoringUnit);
  }
}
