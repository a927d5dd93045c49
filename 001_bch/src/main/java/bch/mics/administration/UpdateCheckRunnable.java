/*
 * Runs the panel's checkForUpdates(true, true) through the timer task's panel reference.
 */
package bch.mics.administration;

class UpdateCheckRunnable implements Runnable {
	final UpdateCheckTask task;

	UpdateCheckRunnable(UpdateCheckTask task) {
		this.task = task;
	}
	
	public void run() {
		task.task.checkForUpdates( true, true );
	}
}
