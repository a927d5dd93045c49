/*
 * Switches from the events dialog to the main window. It hides the dialog, then shows and raises
 * the singleton MainFrame, creating the frame on first use.
 */
package bch.mics.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowAppListener implements ActionListener {

    final EventsDialog dialog;

    ShowAppListener(EventsDialog notificationPanel) {
        this.dialog = notificationPanel;
    }

    @Override
    public void actionPerformed(ActionEvent apE) {
        dialog.setVisible(false);
        MainFrame.getInstance().setVisible(true);
        MainFrame.getInstance().toFront();
    }
}
