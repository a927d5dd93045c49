/*
 * Run by ProgressDialog.close() through EdtRunnable, which executes it on the event dispatch
 * thread and waits for it.
 */
package bch.utility.swing;

class DisposeTask implements Runnable {
	final ProgressDialog dialog;
	DisposeTask(ProgressDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public void run() {
		//hide and dispose the dialog
		dialog.setVisible(false);
		dialog.dispose();
	}
}
