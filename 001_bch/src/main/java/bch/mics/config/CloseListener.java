/*
 * Routes a button action to MailConfigDialog.close, which hides and disposes the dialog and
 * notifies its window listener.
 */
package bch.mics.config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseListener implements ActionListener {
    final MailConfigDialog dialog;

    CloseListener(MailConfigDialog dialog) {
        this.dialog=dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.close();
    }
}
