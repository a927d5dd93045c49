/*
 * Passes the BNL checkbox's current selection to SystemOptionsPanel.onBnlToggled, which also
 * checks the N2 sensor when BNL is selected.
 */
package bch.mics.install;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BnlToggleListener implements ActionListener {
    final SystemOptionsPanel owner;
    
    BnlToggleListener (SystemOptionsPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(final ActionEvent e) {
        this.owner.onBnlToggled( this.owner.bnlCheck.isSelected() );
    }
}
