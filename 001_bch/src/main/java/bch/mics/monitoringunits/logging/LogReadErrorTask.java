/*
 * Wraps a failed log read, the file and its exception, in a Runnable that shows a modal error
 * dialog naming both when run.
 */
package bch.mics.monitoringunits.logging;

import bch.mics.MicsSupport;

import java.io.File;

import javax.swing.JOptionPane;

final class LogReadErrorTask implements Runnable {
    final File file;
    final Exception error;

    LogReadErrorTask(final File file, final Exception error ) {
        this.file = file;
        this.error = error;
    }

    @Override
    public void run() {
        // A null exception message appears as "null" in the dialog.
        JOptionPane.showMessageDialog(MicsSupport.findMainFrame(),
                "Error reading log file:\n'" + file + "'\nThe error is: " + error.getMessage(),
                "Error",
                JOptionPane.ERROR_MESSAGE);
    }
}
