/*
 * Shows a modal error dialog over the main frame with the log's file path and the exception
 * message; TemperatureLog queues it with SwingUtilities.invokeLater after a failed append, so it
 * runs on the event thread.
 */
package bch.mics.monitoringunits.cache;

import bch.mics.MicsSupport;

import javax.swing.JOptionPane;

class SaveErrorDialog implements Runnable {
    final Exception exception;
    final TemperatureLog log;

    SaveErrorDialog(TemperatureLog log, Exception e) {
        this.log = log;
        this.exception = e;
    }

    @Override
    public void run() {
        JOptionPane.showMessageDialog(MicsSupport.findMainFrame(),
                "Error saving log file:\n'" + log.file
                        + "'\nThe error is: "
                        + exception.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
    }
}
