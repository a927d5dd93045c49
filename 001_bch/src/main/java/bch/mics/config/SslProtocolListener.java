/*
 * On choosing SSL, sets the port field to 465, replacing any typed value, and enables the protocol
 * button when the dialog is in edit mode.
 */
package bch.mics.config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SslProtocolListener implements ActionListener {
    final MailConfigDialog dialog;

    SslProtocolListener(MailConfigDialog dialog) {
        this.dialog=dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.portField.setText("465");
        dialog.protocolButton
              .setEnabled(dialog.editing
                                        && (dialog.sslRadio.isSelected()
                                            || dialog.tlsRadio.isSelected()));
    }
}
