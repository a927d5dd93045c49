/*
 * Mouse listener that handles a double click by mapping the table's selected view row through the
 * sorter to a model row and showing that entry's details. If nothing is selected or the row does
 * not map, it does nothing.
 */
package bch.mics.e.eventlog;

import bch.mics.event.LogEntry;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class RowDoubleClickListener extends MouseAdapter {


	final EventLogPanel owner;

	RowDoubleClickListener(EventLogPanel owner) {
		this.owner= owner;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() == 2) {

			int row= this.owner.table.getSelectedRow();
			if (row>=0) {
				row= this.owner.sorter.getModelRow(row);
				if (row>=0) {
					LogEntry r= this.owner.tableModel.getEvent(row);
					EventLogPanel.showEventDetails(this.owner,r);
				}
			}
		}
	}
}
