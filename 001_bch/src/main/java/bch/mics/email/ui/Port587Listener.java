/*
 * Action listener for the TLS radio button; it fills the tab's port field with 587, the usual SMTP
 * submission port used with STARTTLS, and the field stays editable.
 */
package bch.mics.email.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Port587Listener implements ActionListener {

  final EmailConfigPanel tab;
  final EmailConfigDialog dialog;

  Port587Listener(EmailConfigDialog dialog, EmailConfigPanel tab) {
    this.dialog = dialog;
    this.tab = tab;
  }

  public void actionPerformed(ActionEvent actionEvent) {
    tab.portField.setText("587");
  }
}
