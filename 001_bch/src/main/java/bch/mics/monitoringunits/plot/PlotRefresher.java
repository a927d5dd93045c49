/*
 * Runnable whose run calls refresh2 on the stored MagnetStatusPanel.
 */
package bch.mics.monitoringunits.plot;

class PlotRefresher implements Runnable {
	
	final MagnetStatusPanel unit;
	
	PlotRefresher(MagnetStatusPanel mu) {
		unit=mu;
	}

	@Override
	public void run() {
		unit.refresh2();
	}
}
