/*
 * Forwards a click on the Disable button to setBsnlEnabled(false) on the owning panel, which asks
 * for confirmation before stopping the unit.
 */
package bch.mics.monitoringunits.bsnl2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisableListener implements ActionListener {
    final BsnlStatusPanel owner;

    DisableListener(BsnlStatusPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        owner.setBsnlEnabled(false);
    }
}
