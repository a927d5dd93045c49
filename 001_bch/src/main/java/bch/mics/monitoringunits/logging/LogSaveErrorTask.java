/*
 * Wraps a failed log save in a Runnable that shows a modal error dialog naming the owning log's
 * file and the exception message.
 */
package bch.mics.monitoringunits.logging;

import bch.mics.MicsSupport;

import javax.swing.JOptionPane;

class LogSaveErrorTask implements Runnable {
    final Exception error;
    final CompressorLog owner;

    LogSaveErrorTask(final CompressorLog owner, final Exception error) {
        this.owner = owner;
        this.error = error;
    }

    @Override
    public void run() {
        // The file name is read from the owner when the task runs, not when it is built.
        JOptionPane.showMessageDialog(MicsSupport.findMainFrame(),
                "Error saving log file:\n'" + owner.file + "'\nThe error is: " + error.getMessage(),
                "Error",
                JOptionPane.ERROR_MESSAGE);
    }
}
