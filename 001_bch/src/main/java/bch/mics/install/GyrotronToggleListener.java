/*
 * Passes the Gyrotron checkbox's current selection to SystemOptionsPanel.onGyrotronToggled, which
 * only recomputes the enabled state of the panel's controls.
 */
package bch.mics.install;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GyrotronToggleListener implements ActionListener {
    final SystemOptionsPanel owner;

    GyrotronToggleListener (SystemOptionsPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(final ActionEvent e) {
        this.owner.onGyrotronToggled( this.owner.gyrotronCheck.isSelected() );
    }
}
