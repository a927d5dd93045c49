package bch.mics.administration;

/** init task of {@link AdministrationPanel}: refreshes the status displays. */
class InitTask implements Runnable {

	final AdministrationPanel window;

	InitTask(AdministrationPanel window) {
		this.window = window;
	}

	@Override
	public void run() {
		// Refreshes the three status displays in this order each time the task runs.
		this.window.refreshTopSpinLogStatus();
		this.window.updateBsmsStatus();
		this.window.refreshRemoteMonitoringStatus();
	}
}
