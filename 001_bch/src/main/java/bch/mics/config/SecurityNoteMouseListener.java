/*
 * Opens the security note dialog on any click on the note label, after MouseAdapter's default
 * handling runs.
 */
package bch.mics.config;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class SecurityNoteMouseListener extends MouseAdapter {
    final MailConfigDialog dialog;

    SecurityNoteMouseListener(MailConfigDialog dialog) {
        this.dialog=dialog;
    }
    public void mouseClicked(MouseEvent e) {
        super.mouseClicked(e);
        dialog.showSecurityNote();
    }
}
