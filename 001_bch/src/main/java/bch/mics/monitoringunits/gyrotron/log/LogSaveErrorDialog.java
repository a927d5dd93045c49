/*
 * Runnable that CompressorLog.writeEntry posts with SwingUtilities.invokeLater when appending a
 * line fails, so the message opens on the Swing event thread.
 */
package bch.mics.monitoringunits.gyrotron.log;

import bch.mics.MicsSupport;

import javax.swing.JOptionPane;

class LogSaveErrorDialog implements Runnable{

  final Exception exception;
  final CompressorLog log;


  LogSaveErrorDialog(CompressorLog log, Exception exception) {
    this.log = log;
    this.exception = exception;
  }


  @Override
  public void run() {
    // The path is read from the log's file field when the dialog runs.
    JOptionPane.showMessageDialog(MicsSupport.findMainFrame(),
                                  "Error saving log file:\n'" + log.file +
                                  "'\nThe error is: " + exception.getMessage(),
                                  "Error", JOptionPane.ERROR_MESSAGE);
  }

}
