/*
 * Passes both the closing request and the closed notification of the main frame to
 * exitIfViewerMode, so either one ends the process in viewer mode.
 */
package bch.mics.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class MainWindowListener extends WindowAdapter {

    final MainFrame frame;

    MainWindowListener(MainFrame mF) {
        this.frame = mF;
    }

    @Override
    public void windowClosing(WindowEvent we) {
        frame.exitIfViewerMode();
    }

    @Override
    public void windowClosed(WindowEvent event) {
        frame.exitIfViewerMode();
    }
}
