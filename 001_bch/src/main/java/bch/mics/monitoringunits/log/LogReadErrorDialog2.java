/*
 * Shows a modal error naming the log file that failed to read and the exception message.
 * HeaterPowerLog.readLog queues it through SwingUtilities.invokeLater, so it appears on the event
 * thread.
 */
package bch.mics.monitoringunits.log;

import bch.mics.MicsSupport;

import java.io.File;

import javax.swing.JOptionPane;

final class LogReadErrorDialog2 implements Runnable
{
    final File file;
    final Exception error;

    LogReadErrorDialog2(File file, Exception error)
    {
        this.file   = file;
        this.error  = error;
    }

    @Override
    public void run()
    {
        JOptionPane.showMessageDialog(MicsSupport.findMainFrame(),
                                      "Error reading log file:\n" +
                                      "'" + file + "'\n" +
                                      "The error is: " + error.getMessage(),
                                      "Error",
                                      JOptionPane.ERROR_MESSAGE);
    }
}
