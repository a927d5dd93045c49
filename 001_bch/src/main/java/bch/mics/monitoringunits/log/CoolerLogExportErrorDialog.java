/*
 * Shows a modal error dialog over the main frame naming the export target file and the exception
 * message. CoolerTemperatureLog.exportEntries queues it with SwingUtilities.invokeLater, so it
 * runs on the Swing event thread.
 */
package bch.mics.monitoringunits.log;

import bch.mics.MicsSupport;

import java.io.File;

import javax.swing.JOptionPane;

class CoolerLogExportErrorDialog implements Runnable {

    final File file;
    final Exception exception;
    final CoolerTemperatureLog log;

    CoolerLogExportErrorDialog(CoolerTemperatureLog log, File file, Exception exception) {
        this.log = log;
        this.file = file;
        this.exception = exception;
    }

    @Override
    public void run() {
        JOptionPane.showMessageDialog(MicsSupport.findMainFrame(), "Error exporting log to:\n\'" + file
                + "\'\nThe error is: " + exception.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
    }
}
