/*
 * Shows an error dialog when appending an entry to the log file fails, taking the path from the
 * log's package-visible file field. CompressorLog.appendEntry queues it on the Swing event thread.
 */
package bch.mics.monitoringunits.log;

import bch.mics.MicsSupport;

import javax.swing.JOptionPane;

class CompressorLogSaveErrorDialog implements Runnable {

    final Exception exception;
    final CompressorLog log;

    CompressorLogSaveErrorDialog(CompressorLog log, Exception exception) {
        this.log = log;
        this.exception = exception;
    }

    @Override
    public void run() {
        JOptionPane.showMessageDialog(MicsSupport.findMainFrame(), "Error saving log file:\n\'" + log.file
                + "\'\nThe error is: " + exception.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
    }
}
