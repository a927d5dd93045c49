/*
 * Reports a failed cooler log load in an error dialog over the main frame.
 * CoolerTemperatureLog.loadLog queues it through invokeLater after discarding any entries it had
 * already parsed.
 */
package bch.mics.monitoringunits.log;

import bch.mics.MicsSupport;

import java.io.File;

import javax.swing.JOptionPane;

final class CoolerLogReadErrorDialog implements Runnable {

    final File file;
    final Exception exception;

    CoolerLogReadErrorDialog(File file, Exception exception) {
        this.file = file;
        this.exception = exception;
    }

    @Override
    public void run() {

        JOptionPane.showMessageDialog(MicsSupport.findMainFrame(),
                "Error reading log file:\n\'" + file + "\'\nThe error is: " + exception.getMessage(), "Error",
                JOptionPane.ERROR_MESSAGE);
    }
}
