/*
 * Runnable that CompressorLog.readLog posts with SwingUtilities.invokeLater when reading fails,
 * after it has cleared the entries, so the popup opens on the Swing event thread.
 */
package bch.mics.monitoringunits.gyrotron.log;

import bch.mics.MicsSupport;

import java.io.File;

import javax.swing.JOptionPane;

final class LogReadErrorDialog implements Runnable{

  final File file;
  final Exception exception;


  LogReadErrorDialog(File file, Exception exception) {
    this.file = file;
    this.exception = exception;
  }


  @Override
  public void run() {
    // Shows the file path and the exception message over the main frame.
    JOptionPane.showMessageDialog(MicsSupport.findMainFrame(),
                                  "Error reading log file:\n'" + file +
                                  "'\nThe error is: " + exception.getMessage(),
                                  "Error", JOptionPane.ERROR_MESSAGE);

  }


}
