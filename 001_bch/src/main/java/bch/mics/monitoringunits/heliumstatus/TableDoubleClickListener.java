/*
 * Reacts to double clicks on the owning panel's event table by showing the details of the selected
 * row.
 */
package bch.mics.monitoringunits.heliumstatus;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TableDoubleClickListener extends MouseAdapter {

	TableDoubleClickListener(HeliumStatusPanel ownerArg) {
		super();
		owner = ownerArg;
	}

	public void mouseClicked(MouseEvent mouseevent) {
		if (mouseevent.getClickCount() == 2) {
			int i = owner.eventTable.getSelectedRow();
			// getSelectedRow returns -1 when no row is selected, so a double click without a
			// selection does nothing.
			if (i >= 0)
				owner.showEventDetails(owner.eventTable, i);
		}
	}

	final HeliumStatusPanel owner;
}
