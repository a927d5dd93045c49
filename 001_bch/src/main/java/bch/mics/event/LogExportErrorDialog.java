/*
 * Runnable that EventLog.export queues on the Swing event thread to show an error dialog naming
 * the export target and the exception message.
 */
package bch.mics.event;

import bch.mics.MicsSupport;

import java.io.File;

import javax.swing.JOptionPane;

class LogExportErrorDialog
  implements Runnable
{
  final File file;
  final Exception error;
  final EventLog log;

  LogExportErrorDialog(EventLog log, File file, Exception error)
  {
    this.log = log;
    this.file = file;
    this.error = error;
  }

  @Override
  public void run()
  {
    JOptionPane.showMessageDialog(MicsSupport.findMainFrame(), "Error exporting log to:\n'" + this.file + "'\n" + "The error is: " + this.error.getMessage(), "Error", 0);
  }
}
