/*
 * Runnable that calls the panel's refresh3; refresh queues it onto the Swing event thread.
 */
package bch.mics.monitoringunits.radiationshield2;

class RefreshTask implements Runnable {
	final RadiationShieldPanel panel;
	
	RefreshTask(RadiationShieldPanel panel) {
		this.panel = panel;
	}
	
	@Override
	public void run() {
		panel.refresh3();
	}
	
};
