/*
 * On choosing no encryption, resets the port to 25 and disables the protocol preference button,
 * because neither SSL nor TLS is selected now.
 */
package bch.mics.config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NoneProtocolListener implements ActionListener {
    final MailConfigDialog dialog;

    NoneProtocolListener( MailConfigDialog dialog) {
        this.dialog=dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.portField.setText("25");
        dialog.protocolButton
              .setEnabled(dialog.editing
                                        && (dialog.sslRadio.isSelected()
                                            || dialog.tlsRadio.isSelected()));
    }
}
