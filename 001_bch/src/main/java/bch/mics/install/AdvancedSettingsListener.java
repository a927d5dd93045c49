/*
 * Opens the advanced SMTP dialog of an EmailSettingsPanel when its button is pressed, passing the
 * trimmed SMTP server text and the untrimmed sender text as they stand at that click.
 */
package bch.mics.install;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

class AdvancedSettingsListener implements ActionListener
{
    final JFrame frame;
    final EmailSettingsPanel host;

    AdvancedSettingsListener(EmailSettingsPanel host, JFrame frame)
    {
        this.host = host;
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        final String smtpServer = host.smtpServerField.getText().trim();
        host.showAdvancedSettings(frame, smtpServer, host.senderEmailField.getText());
    }
}
