/*
 * Close-button handler for the events dialog. It only hides the dialog, so the static instance
 * survives and later events show it again.
 */
package bch.mics.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseDialogListener implements ActionListener {

    final EventsDialog dialog;

    CloseDialogListener(EventsDialog notificationPanel) {
        this.dialog = notificationPanel;
    }

    @Override
    public void actionPerformed(ActionEvent apE) {
        dialog.setVisible(false);
    }
}
