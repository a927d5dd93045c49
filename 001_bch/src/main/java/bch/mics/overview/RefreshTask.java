/*
 * Runs the panel's four update methods in order; OverviewPanel.refresh queues it on the event
 * dispatch thread.
 */
package bch.mics.overview;

class RefreshTask implements Runnable {
	final OverviewPanel overview;
	
	RefreshTask(OverviewPanel overview) {
		this.overview = overview;
	}
	
	@Override
	public void run() {
		overview.updateHelium();
		overview.updateNitrogen();
		overview.updateShield();
		overview.updateMagnetDates();
	}
}
