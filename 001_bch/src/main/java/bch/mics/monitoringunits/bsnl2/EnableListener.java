/*
 * Turns the owning panel's BSNL enabled state on whenever the bound action fires, by calling its
 * setter with true.
 */
package bch.mics.monitoringunits.bsnl2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EnableListener implements ActionListener {
    final BsnlStatusPanel owner;

    EnableListener(BsnlStatusPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.setBsnlEnabled(true);
    }
}
