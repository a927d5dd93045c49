/*
 * Runnable that PressureLog.appendToLog queues with invokeLater; when run, it shows a modal error
 * naming the log's file and the exception's message.
 */
package bch.mics.monitoringunits.gyrotron.log;

import bch.mics.MicsSupport;

import javax.swing.JOptionPane;

class SaveErrorDialog implements Runnable {

    final PressureLog log;
    final Exception error;

    SaveErrorDialog(PressureLog log, Exception error) {
        this.log = log;
        this.error = error;
    }

    @Override
    public void run() {
        JOptionPane.showMessageDialog(MicsSupport.findMainFrame(), "Error saving log file:\n'" + this.log.file + "'\nThe error is: " + this.error.getMessage(),
                "Error", JOptionPane.ERROR_MESSAGE);
    }

}
