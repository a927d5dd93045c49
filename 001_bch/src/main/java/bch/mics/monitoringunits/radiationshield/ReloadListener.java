/*
 * On action, shows the refill procedure through a static panel method, independent of any
 * monitoring unit.
 */
package bch.mics.monitoringunits.radiationshield;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReloadListener implements ActionListener {

  final RadiationShieldPanel panel;

  ReloadListener( RadiationShieldPanel panel ) {
    super();
    this.panel = panel;
  }

  @Override
  public void actionPerformed( ActionEvent ae ) {
    RadiationShieldPanel.showRefillProcedure();
  }
}
