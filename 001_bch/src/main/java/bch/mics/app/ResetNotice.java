package bch.mics.app;

import javax.swing.JOptionPane;

/**
 * Modal, unparented notice that the test-backend connection parameters were replaced by the actual
 * settings. run returns only after the user closes it.
 */
class ResetNotice implements Runnable {

    final MicsApp owner;
    
    ResetNotice(final MicsApp owner) {
        this.owner = owner;
    }

    @Override
    public void run() {

        JOptionPane.showMessageDialog(null,
                "Remote-Monitoring TEST backend was used before.\n"
                + "Connection parameters have been reset to actual settings.",
                "Remote-Monitoring Connection Parameters", JOptionPane.PLAIN_MESSAGE);
    }

}
