/*
 * Reject-button handler that asks the dialog to close, passing the stored message as confirmation
 * text. A null message closes without asking.
 */
package bch.utility.net;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DoNotImportListener implements ActionListener {

	final String message;
	final CertificateDialog dialog;

	DoNotImportListener(CertificateDialog dialog, String message) {
		this.dialog = dialog;
		this.message = message;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		dialog.confirmAndClose(message);
	}
}
