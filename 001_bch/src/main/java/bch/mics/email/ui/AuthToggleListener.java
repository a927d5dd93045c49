/*
 * Keeps one tab's username and password fields in step with its authentication check box: ticking
 * it enables both fields, and unticking clears them and then disables them.
 */
package bch.mics.email.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AuthToggleListener implements ActionListener {

  final EmailConfigPanel tab;
  final EmailConfigDialog dialog;

  AuthToggleListener(EmailConfigDialog dialog, EmailConfigPanel tab) {
    this.dialog = dialog;
    this.tab = tab;
  }

  public void actionPerformed(ActionEvent actionEvent) {
    if (tab.authCheckBox.isSelected()) {
      tab.usernameField.setEnabled(true);
      tab.passwordField.setEnabled(true);
    } else {
      // The fields are cleared before they are disabled, so no typed credentials stay behind once
      // authentication is turned off.
      tab.usernameField.setText("");
      tab.passwordField.setText("");
      tab.usernameField.setEnabled(false);
      tab.passwordField.setEnabled(false);
    }
  }
}
