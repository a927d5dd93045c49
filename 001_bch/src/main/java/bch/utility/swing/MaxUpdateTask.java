/*
 * Queued by setTotal; makes the dialog's bar determinate with the given maximum, on the event
 * thread.
 */
package bch.utility.swing;

class MaxUpdateTask implements Runnable {
	final int total;
	final ProgressDialog dialog;
	MaxUpdateTask(ProgressDialog dialog, int total) {
		this.dialog = dialog;
		this.total = total;
	}
	@Override
	public void run() {
		dialog.progressBar.setIndeterminate(false);
		dialog.progressBar.setMaximum(total);			
	}
}
