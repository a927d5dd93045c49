/*
 * Handles the popup's delete item for one refill entry. It asks for a yes/no confirmation, and
 * only on yes removes the entry through the table model, which deletes it from the log store and
 * reloads the rows.
 */
package bch.mics.monitoringunits.heliumui;

import bch.mics.monitoringunits.service.log.RefillOperation;
import bch.utility.resources.ResourceLoader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class DeleteEntryListener implements ActionListener {

    final RefillOperation entry;
    final HeliumPanel owner;

    DeleteEntryListener(final HeliumPanel owner, final RefillOperation entry) {
        this.owner = owner;
        this.entry = entry;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        int selection = JOptionPane.showConfirmDialog(owner, "Do you really want to delete this refill entry?",
                "Delete Refill Entry", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, ResourceLoader.getInstance().getIcon("bch/mics/pics/warning.gif"));
        // Closing the dialog counts as no.
        if (selection == JOptionPane.YES_OPTION) {
            owner.tableModel.removeEntry(entry);
        }
    }
}
