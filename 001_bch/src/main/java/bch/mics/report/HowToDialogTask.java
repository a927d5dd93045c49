/*
 * A Runnable that shows the dialog's HTTPS certificate notice; HttpsToggleListener queues it with
 * invokeLater.
 */
package bch.mics.report;

class HowToDialogTask implements Runnable {
    final HttpsToggleListener listener;
    
	HowToDialogTask(final HttpsToggleListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		this.listener.dialog.showHttpsOptions();
	}
}
