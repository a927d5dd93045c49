package bch.mics.app;

import javax.swing.JOptionPane;

/**
 * Modal, unparented notice that the test remote-monitoring backend will be used. run returns only
 * after the user dismisses it.
 */
class TestBackendNotice implements Runnable {

    final MicsApp owner;
    
    TestBackendNotice(final MicsApp owner) {
        this.owner = owner;
    }

    @Override
    public void run() {

        JOptionPane.showMessageDialog(null,
                "Remote-Monitoring TEST backend will be used",
                "Remote-monitoring TEST backend", JOptionPane.PLAIN_MESSAGE);
    }

}
