/*
 * Shows a modal Swing error dialog naming the log's file after a failed append; ShimLog.writeEntry
 * queues it with SwingUtilities.invokeLater so it opens on the event dispatch thread.
 */
package bch.mics.monitoringunits.shimlog;

import bch.mics.MicsSupport;

import javax.swing.JOptionPane;

class LogSaveErrorDialog implements Runnable {
    final Exception error;
    final ShimLog log;

    LogSaveErrorDialog(ShimLog log,Exception e) {
        this.log = log;
        this.error = e;
    }
    @Override
    public void run() {
        JOptionPane.showMessageDialog(MicsSupport.findMainFrame(),
                "Error saving log file:\n'"+ log.file + "'\n"+
                "The error is: "+error.getMessage(),
                "Error",
                JOptionPane.ERROR_MESSAGE);
    }
}
