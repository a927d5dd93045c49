/*
 * Forwards the protocol button's action to MailConfigDialog.selectProtocolPreference, which stores
 * the chosen SSL/TLS protocol list in settings.
 */
package bch.mics.config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ProtocolPreferenceListener implements ActionListener {
    final MailConfigDialog dialog;

    ProtocolPreferenceListener( MailConfigDialog dialog) {
        this.dialog=dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.selectProtocolPreference();
    }
}
