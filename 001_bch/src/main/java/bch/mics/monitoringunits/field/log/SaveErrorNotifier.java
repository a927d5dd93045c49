/*
 * Runnable that FieldLog queues on the Swing event thread after a failed write. It shows an error
 * dialog over the main frame with the log's file path and the exception message.
 */
package bch.mics.monitoringunits.field.log;

import bch.mics.MicsSupport;

import javax.swing.JOptionPane;

class SaveErrorNotifier implements Runnable {

    final FieldLog log;
    final Exception e;

    SaveErrorNotifier(FieldLog log, Exception e) {
        this.log = log;
        this.e = e;
    }

    @Override
    public void run() {
        JOptionPane.showMessageDialog(
                MicsSupport.findMainFrame(),
                "Error saving log file:\n'" + this.log.file + "'\n" +
                "The error is: " + e.getMessage(),
                "Error", JOptionPane.ERROR_MESSAGE);
    }
}
