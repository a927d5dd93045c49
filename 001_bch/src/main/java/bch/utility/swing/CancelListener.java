/*
 * Routes a Cancel button press to ProgressDialog.cancel(), which sets the cancelled flag and may
 * stop an attached process.
 */
package bch.utility.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * listener for the progress dialog's Cancel button
 */
class CancelListener implements ActionListener {
	final ProgressDialog dialog;
	CancelListener(ProgressDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public void actionPerformed(ActionEvent ae) {
		dialog.cancel();
	}
}
