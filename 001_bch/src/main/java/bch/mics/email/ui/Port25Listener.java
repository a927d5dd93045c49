/*
 * Action listener for the no-encryption radio button; it fills the tab's port field with 25, the
 * standard SMTP port, and the user can still edit the field afterwards.
 */
package bch.mics.email.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Port25Listener implements ActionListener {

  final EmailConfigPanel tab;
  final EmailConfigDialog dialog;

  Port25Listener(EmailConfigDialog dialog, EmailConfigPanel tab) {
    this.dialog = dialog;
    this.tab = tab;
  }

  public void actionPerformed(ActionEvent actionEvent) {
    tab.portField.setText("25");
  }
}
