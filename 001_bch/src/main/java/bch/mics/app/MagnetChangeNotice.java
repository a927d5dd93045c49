/*
 * Runnable that warns that a magnet change was detected and that remote monitoring was disabled.
 * showMessageDialog is modal, so run returns only after the user dismisses it. The null parent
 * centres it on the screen.
 */
package bch.mics.app;

import javax.swing.JOptionPane;

class MagnetChangeNotice implements Runnable {
    
    final MicsApp owner;
    
    MagnetChangeNotice(final MicsApp owner) {
        this.owner = owner;
    }

    @Override
    public void run() {

        JOptionPane.showMessageDialog(null,
                "Magnet change detected:\n\n"
                + "A change in the BIS file's identifier fields\nindicate that the magnet has changed.\n\n"
                + "Remote-Monitoring has been disabled.\n\n"
                + "Please update location and contact data\nand re-activate Remote-Monitoring.",
                "Magnet Change Detected", JOptionPane.WARNING_MESSAGE);
    }
}
