/*
 * Handles the New Entry button by opening the helium refill dialog for the panel's unit. When the
 * dialog returns an entry rather than null, the entry is stored through the table model and the
 * panel is refreshed.
 */
package bch.mics.monitoringunits.heliumui;

import bch.mics.monitoringunits.refill.RefillDialogs;
import bch.mics.monitoringunits.service.log.RefillOperation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddEntryListener implements ActionListener {
    final HeliumPanel owner;

    AddEntryListener(final HeliumPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        RefillOperation newEntry = RefillDialogs.openHeliumRefill(owner.unit);
        if (newEntry != null) {
            owner.tableModel.addEntry(newEntry);
            owner.refresh();
        }
    }
}
