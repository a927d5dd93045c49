/*
 * Opens the delete popup for the selected refill row on a popup-trigger mouse event. Press and
 * release are both checked because platforms differ in which of them reports isPopupTrigger. The
 * popup targets the selected row, not the row under the pointer.
 */
package bch.mics.monitoringunits.nitrogen2;

import bch.mics.monitoringunits.service.log.RefillOperation;
import bch.utility.swing2.SortableTableModel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

class TablePopupListener extends MouseAdapter {
	final JTable table;
	final SortableTableModel model;
	final NitrogenPanel panel;

	TablePopupListener(NitrogenPanel panel, JTable table, SortableTableModel model) {
		this.panel = panel;
		this.table = table;
		this.model = model;
	}

	@Override
	public void mousePressed(final MouseEvent e) {
		super.mousePressed(e);
		if (e.isPopupTrigger()) {
			int selectedRow = table.getSelectedRow();
			// With no selection, no popup opens.
			if (selectedRow < 0)
				return;
			// Maps the view row to the model row before looking up the entry.
			int modelRow = model.getModelRow(selectedRow);
			final RefillOperation entry = panel.refillTable.getEntry(modelRow);
			if (entry != null) {
				panel.showEntryMenu(entry, e);
			}
		}
	}

	@Override
	public void mouseReleased(final MouseEvent e) {
		super.mouseReleased(e);
		if (e.isPopupTrigger()) {
			int selectedRow = table.getSelectedRow();
			// The same selection check and row mapping as in mousePressed.
			if (selectedRow < 0)
				return;
			int modelRow = model.getModelRow(selectedRow);
			final RefillOperation entry = panel.refillTable.getEntry(modelRow);
			if (entry != null) {
				panel.showEntryMenu(entry, e);
			}
		}
	}

}
