/*
 * Runs on the event dispatch thread to report a failed configuration read in a modal error
 * message, then closes the dialog.
 */
package bch.mics.email.ui;

import javax.swing.JOptionPane;

class ErrorDialogTask implements Runnable {
	final ConfigLoader loader;
	final Exception e;

	ErrorDialogTask(ConfigLoader loader, Exception e) {
		this.loader = loader;
		this.e = e;
	}

	@Override
	public void run() {
		JOptionPane.showMessageDialog(loader.dialog, "Error retrieving email configuration from JAC: "+e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		loader.dialog.close();
	}
}
