/*
 * On action, opens the BSMS tower chart for the panel's monitoring unit through a static panel
 * method.
 */
package bch.mics.monitoringunits.radiationshield;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetListener implements ActionListener {
  final RadiationShieldPanel panel;

  ResetListener( RadiationShieldPanel s ) {
    this.panel = s;
  }

  @Override
  public void actionPerformed( ActionEvent e ) {
    RadiationShieldPanel.showBsmsTowerChart(panel.monitoringUnit);
  }

}
