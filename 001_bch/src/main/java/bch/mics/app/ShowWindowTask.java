package bch.mics.app;

import bch.mics.ui.EventsDialog;
import bch.mics.ui.MainFrame;

import javax.swing.JFrame;

/**
 * Runnable that restores and raises the main frame and the events dialog. It then lets the owner
 * show the autostart prompt if one is needed, with the main frame as the prompt's parent.
 */
class ShowWindowTask implements Runnable {
    
    final MicsApp owner;
    
    ShowWindowTask(final MicsApp owner) {
        this.owner = owner;
    }

    @Override
    public void run() {

        MainFrame mainFrame = MainFrame.getInstance();
        mainFrame.setVisible(true);
        // Setting the NORMAL state brings the frame back from minimised, so the following toFront
        // has a window to raise.
        mainFrame.setState(JFrame.NORMAL);
        mainFrame.toFront();

        EventsDialog.bringToFront();

        owner.promptAutostartIfRequired(mainFrame);
    }
}
