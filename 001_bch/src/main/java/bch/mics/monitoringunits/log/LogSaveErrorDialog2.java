/*
 * Shows a modal error for a failed append, taking the file name from the log's logFile field.
 * HeaterPowerLog.appendToLog queues it on the Swing event thread.
 */
package bch.mics.monitoringunits.log;

import bch.mics.MicsSupport;

import javax.swing.JOptionPane;

class LogSaveErrorDialog2 implements Runnable
{
    final Exception error;
    final HeaterPowerLog log;

    LogSaveErrorDialog2(HeaterPowerLog log, Exception error)
    {
        this.log    = log;
        this.error  = error;
    }

    @Override
    public void run()
    {
        JOptionPane.showMessageDialog(MicsSupport.findMainFrame(),
                                      "Error saving log file:\n" +
                                      "'" + log.logFile + "'\n" +
                                      "The error is: " + error.getMessage(),
                                      "Error",
                                      JOptionPane.ERROR_MESSAGE);
    }
}
