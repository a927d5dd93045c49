/*
 * Runnable that refreshes the panel by calling its updateDisplay when run.
 */
package bch.mics.monitoringunits.radiationshield;

class RefreshTask implements Runnable {
  final RadiationShieldPanel panel;

  RefreshTask( RadiationShieldPanel panel ) {
    this.panel = panel;
  }

  @Override
  public void run() {
    panel.updateDisplay();
  }
}
