/*
 * Handles the No button: it records the answer through onAccept without creating a shortcut, then
 * hides the dialog and releases its resources.
 */
package bch.mics.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener implements ActionListener {
    
    final AutostartDialog dialog;
    
    CancelListener(final AutostartDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.onAccept();
        dialog.setVisible(false);
        dialog.dispose();
    }
}
