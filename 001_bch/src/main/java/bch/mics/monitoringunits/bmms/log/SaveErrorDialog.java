/*
 * Shows a modal error dialog over the main frame with the LogFile's path and the exception
 * message. saveEntry queues it with invokeLater when a write fails.
 */
package bch.mics.monitoringunits.bmms.log;

import bch.mics.MicsSupport;

import javax.swing.JOptionPane;

class SaveErrorDialog implements Runnable {
    final Exception error;
    final LogFile logFile;

    SaveErrorDialog(LogFile logFile, Exception error) {
        this.logFile = logFile;
        this.error = error;
    }


    public void run() {
        JOptionPane.showMessageDialog(MicsSupport.findMainFrame(), 
                "Error saving log file:\n'"+this.logFile.file+"'\n" + "The error is: "+this.error.getMessage(), "Error", 
                JOptionPane.ERROR_MESSAGE);
    }
}
