/*
 * Runnable that asks the given RadiationShieldPanel to refresh its display each time it runs.
 */
package bch.mics.monitoringunits.heliumstatus;

class ReloadTask implements Runnable {
	
	final RadiationShieldPanel panel;
	
	ReloadTask(RadiationShieldPanel panel) {
		this.panel = panel;
	}

	@Override
	public void run() {
		panel.updateDisplay();
	}
}
