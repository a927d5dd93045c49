/*
 * Action handler that closes the e-mail configuration dialog it was created with.
 */
package bch.mics.email.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseListener implements ActionListener {
	final EmailConfigDialog dialog;

	CloseListener(EmailConfigDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		dialog.close();
	}
}
