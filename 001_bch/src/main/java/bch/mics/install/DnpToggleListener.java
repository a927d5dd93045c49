/*
 * Passes the DNP checkbox's current selection to SystemOptionsPanel.onDnpToggled, which recomputes
 * the enabled state of the panel's controls.
 */
package bch.mics.install;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DnpToggleListener implements ActionListener {
    final SystemOptionsPanel owner;

    DnpToggleListener (SystemOptionsPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(final ActionEvent e) {
        this.owner.onDnpToggled( this.owner.dnpCheck.isSelected() );
    }
}
