/*
 * Runnable that EventLog queues on the Swing event thread after a failed append, naming the log's
 * file and the exception message.
 */
package bch.mics.event;

import bch.mics.MicsSupport;

import javax.swing.JOptionPane;

class LogSaveErrorDialog
  implements Runnable
{
  final Exception error;
  final EventLog log;

  LogSaveErrorDialog(EventLog log, Exception error)
  {
    this.log = log;
    this.error = error;
  }

  @Override
  public void run()
  {
    JOptionPane.showMessageDialog(MicsSupport.findMainFrame(), "Error saving log file:\n'" + this.log.file + "'\n" + "The error is: " + this.error.getMessage(), "Error", 0);
  }
}
