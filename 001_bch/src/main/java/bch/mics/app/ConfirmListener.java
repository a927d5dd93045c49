/*
 * Handles the Yes button: it tries to create the autostart shortcut, then records the answer and
 * closes the dialog.
 */
package bch.mics.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfirmListener implements ActionListener {
    
    final AutostartDialog dialog;
    
    ConfirmListener(final AutostartDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        
        dialog.configureAutostart();
        
        // configureAutostart handles its own exceptions, so recording the answer and closing still
        // happen after a failure.
        dialog.onAccept();
        dialog.setVisible(false);
        dialog.dispose();
    }
}
