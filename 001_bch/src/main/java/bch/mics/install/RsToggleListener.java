/*
 * Passes the RS checkbox's selection to onRsToggled, whose refresh enables or disables the alarm
 * type and temperature controls.
 */
package bch.mics.install;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RsToggleListener implements ActionListener {
    final SystemOptionsPanel owner;
    
    RsToggleListener (SystemOptionsPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(final ActionEvent e) {
        this.owner.onRsToggled( this.owner.rsCheck.isSelected() );
    }
}
