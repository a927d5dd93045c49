/*
 * Opens the refill dialog for a new N2 entry and, if the dialog returns one, adds it to the
 * panel's refill table and log.
 */
package bch.mics.monitoringunits.nitrogen2;

import bch.mics.monitoringunits.refill.RefillDialogs;
import bch.mics.monitoringunits.service.log.RefillOperation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NewEntryListener implements ActionListener {
	final NitrogenPanel panel;

	NewEntryListener(NitrogenPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		final RefillOperation latestEntry = panel.refillLog.getRefillLog().getLastN2Operation();
		// With no earlier N2 refill, -1 is passed in place of the last timestamp.
		final long latestDate = latestEntry != null ? latestEntry.getTimestamp() : -1;
		final RefillOperation newEntry = RefillDialogs.openRefill(panel.unit, latestDate);

		// A null result adds nothing.
		if (newEntry != null) {
			panel.refillTable.addEntry(newEntry);
		}
	}
}
