/*
 * Runnable that shows an IOException's message in a modal error dialog over the main frame, for
 * posting to the Swing event queue.
 */
package bch.mics.email.ui;

import bch.mics.ui.MainFrame;

import java.io.IOException;

import javax.swing.JOptionPane;

final class ErrorMessageDialog implements Runnable {
    final IOException exception;

    ErrorMessageDialog(IOException e) {
        exception = e;
    }

    public void run() {
        JOptionPane.showMessageDialog(MainFrame.getInstance(), exception.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
    }
}
