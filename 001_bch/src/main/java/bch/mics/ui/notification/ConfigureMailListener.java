/*
 * Opens MailConfigDialog on the application config, with a ConfigClosedAdapter so the panel's mail
 * status is refreshed once the dialog closes.
 */
package bch.mics.ui.notification;

import bch.mics.app.MicsApp;
import bch.mics.config.MailConfigDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfigureMailListener implements ActionListener {
    final NotificationPanel owner;

    ConfigureMailListener(NotificationPanel panel) {
        this.owner = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        new MailConfigDialog(new ConfigClosedAdapter(this), MicsApp.getInstance().getConfig());
    }
}
