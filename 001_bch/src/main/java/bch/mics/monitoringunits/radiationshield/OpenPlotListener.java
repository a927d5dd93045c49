/*
 * On action, builds and shows a new PlotWindow for the panel's monitoring unit, one window per
 * click.
 */
package bch.mics.monitoringunits.radiationshield;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenPlotListener implements ActionListener {
  final RadiationShieldPanel panel;

  OpenPlotListener( RadiationShieldPanel s ) {
    this.panel = s;
  }

  @Override
  public void actionPerformed( ActionEvent e ) {
    new PlotWindow(panel.monitoringUnit);
  }
}
