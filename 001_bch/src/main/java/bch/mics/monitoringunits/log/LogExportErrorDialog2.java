/*
 * Shows a modal error message naming the export target and the exception message, parented to
 * MicsSupport.findMainFrame(). HeaterPowerLog.exportLog queues it with SwingUtilities.invokeLater,
 * so the dialog opens on the event thread after the export has given up.
 */
package bch.mics.monitoringunits.log;

import bch.mics.MicsSupport;

import java.io.File;

import javax.swing.JOptionPane;

class LogExportErrorDialog2 implements Runnable
{
    final File file;
    final Exception error;
    final HeaterPowerLog log;

    LogExportErrorDialog2(HeaterPowerLog log, File file, Exception error)
    {
        this.log    = log;
        this.file   = file;
        this.error  = error;
    }

    @Override
    public void run()
    {
        JOptionPane.showMessageDialog(MicsSupport.findMainFrame(),
                                      "Error exporting log to:\n" +
                                      "'" + file + "'\n" +
                                      "The error is: " + error.getMessage(),
                                      "Error",
                                      JOptionPane.ERROR_MESSAGE);
    }
}
