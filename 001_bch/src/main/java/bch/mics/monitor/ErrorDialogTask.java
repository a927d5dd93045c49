/*
 * Runnable posted to the Swing event thread when device setup fails: it shows a modal error dialog
 * with the exception message and, once the user dismisses it, exits the JVM with status -1.
 */
package bch.mics.monitor;

import java.io.IOException;

import javax.swing.JOptionPane;

class ErrorDialogTask implements Runnable {

  final MonitorManager manager;
  final IOException exception;

  ErrorDialogTask(final MonitorManager manager, final IOException exception) {
    this.manager = manager;
    this.exception = exception;
  }
  
  public void run() {
    JOptionPane.showMessageDialog(
            null,
            "Error during device communication initialization:\n\n" + exception.getMessage() + "\n\nMICS will terminate now.",
            "Error",
            JOptionPane.ERROR_MESSAGE
    );
    System.exit(-1);
  }

}
