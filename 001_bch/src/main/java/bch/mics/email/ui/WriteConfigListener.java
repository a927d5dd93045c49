/*
 * Handles clicks on a panel's edit toggle, switching between viewing and editing the e-mail
 * settings and writing them to the JAC devices. The dialog's configured flag records edit mode.
 * The click flips the toggle first, so leaving edit mode validates the fields, asks for
 * confirmation and saves, and any rejected step selects the toggle again to stay in edit mode.
 * Finally, each widget's enabled state and the toggle's text, icon and tooltip are derived from
 * that flag.
 */
package bch.mics.email.ui;

import bch.mics.MicsSupport;
import bch.utility.resources.ResourceLoader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

class WriteConfigListener implements ActionListener {
	final EmailConfigPanel panel;
	final EmailConfigDialog dialog;

	WriteConfigListener(EmailConfigDialog dialog, EmailConfigPanel panel) {
		this.dialog = dialog;
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// configured being true means the user was editing and clicked Write To JAC. Otherwise the
		// click only enters edit mode and skips straight to the widget updates.
		if (dialog.configured) {
			List<EmailConfigPanel> list = new ArrayList<EmailConfigPanel>();

			if (panel.portField.getText().trim().length() == 0) {
				// An empty port defaults to 25 so that save can parse it.
				panel.portField.setText("25");
			}
			// An empty host is accepted only after the user confirms that this disables
			// notifications.
			if (panel.hostField.getText().trim().length() == 0) {
				if (JOptionPane.showConfirmDialog(dialog, "You did not specify an SMTP server.\nThis will disable email notifications from the JAC (Java Controller) device.\n\nDo you want to continue?", "Disable EMail", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION) {
					panel.editToggle.setSelected(true);
					return;
				}
			}
			if (panel.senderField.getText().trim().length() == 0) {
				JOptionPane.showMessageDialog(dialog, "No sender address specified.", "Sender Missing", JOptionPane.INFORMATION_MESSAGE, ResourceLoader.getInstance().getIcon("bch/mics/pics/sendmail.gif"));
				panel.editToggle.setSelected(true);
				return;
			}
			if (panel.recipientsField.getText().trim().length() == 0) {
				JOptionPane.showMessageDialog(dialog, "No mail recipients specified.", "EMail Recipients Missing", JOptionPane.INFORMATION_MESSAGE, ResourceLoader.getInstance().getIcon("bch/mics/pics/sendmail.gif"));
				panel.editToggle.setSelected(true);
				return;
			}
			// The username is checked untrimmed here, unlike the sender and recipients.
			if (panel.authCheckBox.isSelected() && panel.usernameField.getText().length() == 0) {
				panel.usernameField.requestFocusInWindow();
				panel.usernameField.selectAll();
				JOptionPane.showMessageDialog(dialog, "A username is required, if you want to use SMTP authentication.", "Error", JOptionPane.ERROR_MESSAGE);
				panel.editToggle.setSelected(true);
				return;
			}

			if (JOptionPane.showConfirmDialog(dialog, "Do you want to write the email configuration\nto the JAC (Java Controller) device?", "Write EMail Configuration", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, ResourceLoader.getInstance().getIcon("bch/mics/pics/sendmail.gif")) == JOptionPane.YES_OPTION) {
				// With emailEnabled, this panel's values are first copied into every other tab and
				// all tabs are saved; otherwise only this panel is written. The copied values stay
				// in the other tabs even if a save fails.
				if (dialog.emailEnabled) {
					for (EmailConfigPanel p : dialog.tabList) {
						if (p == panel) {
							continue;
						}
						p.copyFrom(panel);
					}
					list.addAll(dialog.tabList);
				} else {
					list.add(panel);
				}

				boolean errorOccured = false;
				// Each device is saved and reported on its own, so one failure does not stop the
				// rest. Any failure keeps edit mode on.
				for (EmailConfigPanel p : list) {
					try {
						p.save();
						JOptionPane.showMessageDialog(dialog, "The email configuration has been\nwritten to the JAC device "+p.device.getSystemType().name()+".", "JAC EMail Configuration", JOptionPane.INFORMATION_MESSAGE, ResourceLoader.getInstance().getIcon("bch/mics/pics/sendmail.gif"));
					} catch (IOException e1) {
						MicsSupport.log("Error writing email configuration to JAC: "+e1.getMessage());
						e1.printStackTrace();
						errorOccured = true;
						JOptionPane.showMessageDialog(dialog, "Error writing email configuration to "+p.device.getSystemType().name()+": "+e1.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
					}
				}

				if (errorOccured) {
					panel.editToggle.setSelected(true);
				} else {
					dialog.configured = false;
				}
			} else {
				panel.editToggle.setSelected(true);
			}
		}
		// Re-reading the toggle makes it the single source of edit mode. After a successful write
		// it is unselected, and after a rejection it was selected again above.
		dialog.configured = panel.editToggle.isSelected();
		// The tabs and the test button are disabled while editing, so the user cannot switch
		// devices or test unsaved settings.
		dialog.tabs.setEnabled(!dialog.configured);
		panel.testButton.setEnabled(!dialog.configured);
		panel.editToggle.setToolTipText(dialog.configured ? "write the changed email configuration to the JAC device" : "change the email configuration on the JAC device");
		panel.hostField.setEnabled(dialog.configured);
		panel.senderField.setEnabled(dialog.configured);
		panel.recipientsField.setEnabled(dialog.configured);
		// The credential fields are editable only in edit mode with authentication checked.
		panel.usernameField.setEnabled(dialog.configured && panel.authCheckBox.isSelected());
		panel.passwordField.setEnabled(dialog.configured && panel.authCheckBox.isSelected());
		panel.portField.setEnabled(dialog.configured);
		panel.noneRadio.setEnabled(dialog.configured);
		panel.sslRadio.setEnabled(dialog.configured);
		panel.tlsRadio.setEnabled(dialog.configured);
		panel.authCheckBox.setEnabled(dialog.configured);
		panel.editToggle.setText(dialog.configured ? "Write To JAC" : "Edit Configuration");
		panel.editToggle.setIcon(dialog.configured ? ResourceLoader.getInstance().getIcon("bch/mics/pics/importsmall.gif") : ResourceLoader.getInstance().getIcon("bch/mics/pics/change.gif"));
	}
}
