/*
 * Passes the BSNL checkbox's current selection to SystemOptionsPanel.onBsnlToggled, which also
 * checks the N2 sensor when BSNL is selected.
 */
package bch.mics.install;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BsnlToggleListener implements ActionListener {
    final SystemOptionsPanel owner;
    
    BsnlToggleListener (SystemOptionsPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(final ActionEvent e) {
        this.owner.onBsnlToggled( this.owner.bsnlCheck.isSelected() );
    }
}
