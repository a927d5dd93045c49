/*
 * Runnable that EventLog.load queues on the Swing event thread to report a log file it could not
 * read, with the exception message.
 */
package bch.mics.event;

import bch.mics.MicsSupport;

import java.io.File;

import javax.swing.JOptionPane;

final class LogReadErrorDialog
  implements Runnable
{
  final File file;
  final Exception error;

  LogReadErrorDialog(File file, Exception error)
  {
    this.file = file;
    this.error = error;
  }

  @Override
  public void run()
  {
    JOptionPane.showMessageDialog(MicsSupport.findMainFrame(), "Error reading log file:\n'" + this.file + "'\n" + "The error is: " + this.error.getMessage(), "Error", 0);
  }
}
