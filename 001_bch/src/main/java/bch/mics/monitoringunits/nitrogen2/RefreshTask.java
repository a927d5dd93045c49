/*
 * When run, calls the panel's updateDisplay; refresh queues it on the event thread.
 */
package bch.mics.monitoringunits.nitrogen2;

class RefreshTask implements Runnable {
	final NitrogenPanel panel;

	RefreshTask(NitrogenPanel panel) {
		this.panel = panel;
	}

	@Override
	public void run() {
		panel.updateDisplay();
	}

}
