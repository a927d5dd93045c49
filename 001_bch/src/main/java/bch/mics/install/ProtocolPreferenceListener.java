/*
 * Lets the protocol-preference button of the advanced SMTP dialog ask the panel for a new SSL/TLS
 * preference, passing that dialog so the choice box opens over it.
 */
package bch.mics.install;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

class ProtocolPreferenceListener implements ActionListener
{
    final JDialog dialog;
    final EmailSettingsPanel host;

    ProtocolPreferenceListener(EmailSettingsPanel host, JDialog dialog)
    {
        this.host = host;
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        host.choosePreference(dialog);
    }
}
