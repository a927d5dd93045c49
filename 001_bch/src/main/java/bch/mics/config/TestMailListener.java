/*
 * Forwards the Test EMail button to MailConfigDialog.sendTestMail, which checks the form and sends
 * one message.
 */
package bch.mics.config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TestMailListener implements ActionListener {
    final MailConfigDialog dialog;

    TestMailListener(MailConfigDialog dialog) {
        this.dialog=dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.sendTestMail();
    }
}
