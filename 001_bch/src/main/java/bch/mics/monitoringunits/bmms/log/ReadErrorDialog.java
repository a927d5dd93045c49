/*
 * Shows a modal error dialog over the main frame with the log file path and the exception message.
 * LogFile.load queues it with invokeLater when reading fails.
 */
package bch.mics.monitoringunits.bmms.log;

import bch.mics.MicsSupport;

import java.io.File;

import javax.swing.JOptionPane;

final class ReadErrorDialog implements Runnable {
    final File file;
    final Exception error;

    ReadErrorDialog(File file, Exception error) {
        this.file = file;
        this.error = error;
    }


    public void run() {
        JOptionPane.showMessageDialog(MicsSupport.findMainFrame(), 
                "Error reading log file:\n'"+this.file+"'\n" + "The error is: "+this.error.getMessage(), "Error", 
                JOptionPane.ERROR_MESSAGE);
    }
}
