/*
 * Runnable that FieldLog queues on the Swing event thread after a failed load. It shows an error
 * dialog over the main frame naming the log file and the exception message.
 */
package bch.mics.monitoringunits.field.log;

import bch.mics.MicsSupport;

import java.io.File;

import javax.swing.JOptionPane;

final class ReadErrorNotifier implements Runnable {

  final File file;
  final Exception e;

  ReadErrorNotifier(File file, Exception e) {
    this.file = file;
    this.e = e;
  }

  @Override
  public void run() {
    JOptionPane.showMessageDialog(
        MicsSupport.findMainFrame(),
        "Error reading log file:\n'" + this.file + "'\n" +
        "The error is: " + e.getMessage(),
        "Error", JOptionPane.ERROR_MESSAGE);
  }
}
