/*
 * Import-button handler that runs the import, then closes the dialog without confirmation even
 * when the import failed. The outcome reaches the caller through the imported flag.
 */
package bch.utility.net;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ImportActionListener implements ActionListener {

	final CertificateDialog dialog;

	ImportActionListener(CertificateDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		dialog.importCertificates();
		dialog.confirmAndClose(null);
	}
}
