/*
 * Runnable that shows a fixed error dialog over the main frame when the service tool jar cannot be
 * replaced.
 */
package bch.mics.email.ui;

import bch.mics.ui.MainFrame;

import javax.swing.JOptionPane;

final class UpdateFailedDialog implements Runnable {
    public void run() {
        JOptionPane.showMessageDialog(MainFrame.getInstance(), "The JAC service tool cannot be updated.\nPlease close any running instances and\nmake sure you have write permission.", "Error", JOptionPane.ERROR_MESSAGE);
    }
}
