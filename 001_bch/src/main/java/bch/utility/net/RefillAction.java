package bch.utility.net;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Sends the title-bar close of a CertificateDialog to confirmAndClose, which asks with the
 * reject warning before it closes (the dialog does nothing on close by itself).
 */
class RefillAction extends WindowAdapter {

	final CertificateDialog dialog;
	final String rejectWarning;

	RefillAction(CertificateDialog dialog, String rejectWarning) {
		this.dialog = dialog;
		this.rejectWarning = rejectWarning;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		dialog.confirmAndClose(rejectWarning);
	}
}
