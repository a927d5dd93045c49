/*
 * Queued by open; shows the dialog unless close has already disposed it.
 */
package bch.utility.swing;

class ShowTask implements Runnable {
	final ProgressDialog dialog;
	ShowTask(ProgressDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public void run() {
		if (dialog.disposed.get()) return;
		dialog.setVisible(true);			
	}
}
