/*
 * Shows a modal Swing error dialog naming a log file that could not be read; ShimLog.load queues
 * it with SwingUtilities.invokeLater so it runs on the event thread.
 */
package bch.mics.monitoringunits.shimlog;

import bch.mics.MicsSupport;

import java.io.File;

import javax.swing.JOptionPane;

final class LogReadErrorDialog implements Runnable {
    final File file;
    final Exception error;

    LogReadErrorDialog(File file, Exception e) {
        this.file = file;
        this.error = e;
    }
    @Override
    public void run() {
        // Blocks the event thread until the user dismisses it.
        JOptionPane.showMessageDialog(MicsSupport.findMainFrame(),
                "Error reading log file:\n'"+ file + "'\n"+
                "The error is: "+error.getMessage(),
                "Error",
                JOptionPane.ERROR_MESSAGE);
    }
}
