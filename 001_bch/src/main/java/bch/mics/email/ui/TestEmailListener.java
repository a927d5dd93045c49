/*
 * Action handler that asks the dialog to send a test e-mail through the JAC device of the panel it
 * was created for.
 */
package bch.mics.email.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TestEmailListener implements ActionListener {
	final EmailConfigPanel panel;
	final EmailConfigDialog dialog;

	TestEmailListener(EmailConfigDialog dialog, EmailConfigPanel panel) {
		this.dialog = dialog;
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		dialog.sendTestEmail(panel.device);
	}
}
