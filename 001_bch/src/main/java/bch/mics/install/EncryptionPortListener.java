/*
 * Resets the port field of the advanced SMTP dialog to a default whenever the encryption combo box
 * fires an action, overwriting any port typed before.
 */
package bch.mics.install;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JTextField;

class EncryptionPortListener implements ActionListener
{
    final JComboBox<String> useSslBox;
    final JTextField portField;
    final EmailSettingsPanel host;

    EncryptionPortListener(EmailSettingsPanel host, JComboBox<String> useSslBox, JTextField portField)
    {
        this.host = host;
        this.useSslBox = useSslBox;
        this.portField = portField;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // set default port based on encryption protocol: SSL 465, TLS 587, plain
        // 25
        if (useSslBox.getSelectedIndex() == 1)
        {
            portField.setText("465");
        }
        else if (useSslBox.getSelectedIndex() == 2)
        {
            portField.setText("587");
        }
        else
        {
            // Any index other than 1 or 2, including the empty entry 0, lands here.
            portField.setText("25");
        }

    }
}
