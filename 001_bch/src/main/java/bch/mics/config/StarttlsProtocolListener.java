/*
 * On choosing STARTTLS, sets the port field to 587, replacing any typed value, and enables the
 * protocol button when the dialog is in edit mode.
 */
package bch.mics.config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StarttlsProtocolListener implements ActionListener {
    final MailConfigDialog dialog;

    StarttlsProtocolListener( MailConfigDialog dialog) {
        this.dialog=dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.portField.setText("587");
        dialog.protocolButton
              .setEnabled(dialog.editing
                                        && (dialog.sslRadio.isSelected()
                                            || dialog.tlsRadio.isSelected()));
    }
}
