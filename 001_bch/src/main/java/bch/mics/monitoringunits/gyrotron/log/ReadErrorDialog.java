/*
 * Runnable that shows a modal error naming the log file that could not be read and the exception's
 * message; PressureLog.loadLog queues it with SwingUtilities.invokeLater.
 */
package bch.mics.monitoringunits.gyrotron.log;

import bch.mics.MicsSupport;

import java.io.File;

import javax.swing.JOptionPane;

final class ReadErrorDialog implements Runnable {

    final File file;
    final Exception error;

    ReadErrorDialog(File file, Exception e) {
        this.file = file;
        this.error = e;
    }

    @Override
    public void run() {
        JOptionPane.showMessageDialog(MicsSupport.findMainFrame(), "Error reading log file:\n'" + this.file + "'\nThe error is: " + this.error.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
    }

}
