/*
 * Copies one EmailConfig into the fields of a MailConfigDialog. It is queued with
 * SwingUtilities.invokeLater, so the fields are written later on the event thread.
 */
package bch.mics.config;

class LoadSettingsTask implements Runnable {
    final EmailConfig settings;
    final MailConfigDialog dialog;

    LoadSettingsTask(MailConfigDialog dialog, EmailConfig settings) {
        this.dialog=dialog;
        this.settings=settings;
    }

    public void run() {
        dialog.smtpHostField.setText(settings.host);
        dialog.senderField.setText(settings.sender);
        dialog.usernameField.setText(settings.username);
        dialog.passwordField.setText(settings.password);
        // Authentication counts as on only for a username with non-blank text, so a null or
        // spaces-only name leaves the box clear.
        boolean hasCredentials = settings.username != null
                                     && settings.username.trim().length() > 0;
        dialog.authCheckBox.setSelected(hasCredentials);
        dialog.updateSecurityNote(hasCredentials);
        dialog.portField.setText(""+settings.port);
        dialog.noneRadio.setSelected(!settings.ssl && !settings.tls);
        // If both ssl and tls are true, the ButtonGroup keeps only the last selection, so TLS ends
        // up chosen.
        dialog.sslRadio.setSelected(settings.ssl);
        dialog.tlsRadio.setSelected(settings.tls);
        dialog.protocolButton
              .setEnabled(dialog.editing
                                        && (settings.ssl || settings.tls));
    }
}
