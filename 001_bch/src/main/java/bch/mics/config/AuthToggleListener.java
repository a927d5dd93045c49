/*
 * Reacts to the Enable Authentication checkbox in MailConfigDialog. Checking it unlocks the
 * username and password fields, unchecking wipes and locks them, and the security note follows the
 * new state either way.
 */
package bch.mics.config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AuthToggleListener implements ActionListener {
    final MailConfigDialog dialog;

    AuthToggleListener( MailConfigDialog dialog) {
        this.dialog=dialog;
    }
    public void actionPerformed(ActionEvent e) {
        if (dialog.authCheckBox.isSelected()) {
            // enable fields
            dialog.usernameField.setEnabled(true);
            dialog.passwordField.setEnabled(true);
            dialog.updateSecurityNote(true);
        } else {
            // clear fields
            dialog.usernameField.setText("");
            // Clearing the text means the old credentials are gone even if the box is ticked again
            // before saving.
            dialog.passwordField.setText("");
            dialog.usernameField.setEnabled(false);
            dialog.passwordField.setEnabled(false);
            dialog.updateSecurityNote(false);
        }
    }
}
