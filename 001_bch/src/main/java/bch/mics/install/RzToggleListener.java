/*
 * Passes the RZ checkbox's selection to onRzToggled, which clears the DNP option on deselection
 * and then refreshes enabled states.
 */
package bch.mics.install;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RzToggleListener implements ActionListener {
    final SystemOptionsPanel owner;
    
    RzToggleListener (SystemOptionsPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(final ActionEvent e) {
        this.owner.onRzToggled( this.owner.rzCheck.isSelected() );
    }
}
