/*
 * Deletes one refill entry from the nitrogen panel's log after the user confirms in a dialog.
 * Without a level sensor, deleting the newest N2 refill needs a second confirmation, whose message
 * warns that the displayed level is computed from refill data.
 */
package bch.mics.monitoringunits.nitrogen2;

import bch.mics.monitoringunits.service.log.RefillOperation;
import bch.utility.resources.ResourceLoader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class DeleteEntryListener implements ActionListener {
	final RefillOperation entry;
	final NitrogenPanel panel;

	DeleteEntryListener(NitrogenPanel panel, RefillOperation entry) {
		this.panel = panel;
		this.entry = entry;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		final int res = JOptionPane.showConfirmDialog(panel,
				"Do you really want to delete this refill entry?", "Delete Refill Entry",
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, ResourceLoader.getInstance().getIcon(
						"bch/mics/pics/warning.gif"));

		if (res == JOptionPane.YES_OPTION) {
			// The extra check applies only when no sensor is present; with a sensor, the first
			// confirmation is enough.
			if (!panel.hasSensor) {
				final RefillOperation latestRefill = panel.refillLog.getRefillLog()
						.getLastN2Operation();

				// A time comparison of zero means this entry is the most recent N2 refill in the
				// log.
				if (entry.compareByTime(latestRefill) == 0) {
					final int result = JOptionPane
							.showConfirmDialog(
									panel,
									"Note:\nThe nitrogen level is calculated based on specified loss and refill information.\n"
											+ "Removing the most recent refill entry will directly affect the displayed level.\n\n"
											+ "Do you want to continue?",
									"Confirm Remove", JOptionPane.YES_NO_OPTION,
									JOptionPane.QUESTION_MESSAGE, ResourceLoader.getInstance().getIcon(
											"bch/mics/pics/plotn2.gif"));
					if (result != JOptionPane.YES_OPTION) {
						return;
					}
				}
			}
			// Removes the entry from the log, recomputes the unit data and reloads the table rows;
			// a failed recompute surfaces as an IllegalStateException.
			panel.refillTable.deleteEntry(entry);
		}
	}
}
