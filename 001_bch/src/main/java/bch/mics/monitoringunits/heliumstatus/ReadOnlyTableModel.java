/*
 * A default table model, sized by the given row and column counts, that refuses edits to every
 * cell.
 */
package bch.mics.monitoringunits.heliumstatus;

import javax.swing.table.DefaultTableModel;

class ReadOnlyTableModel extends DefaultTableModel {

	ReadOnlyTableModel(HeliumStatusPanel ownerArg, int i, int j) {
		super(i, j);
		owner = ownerArg;
	}

	public boolean isCellEditable(int i, int j) {
		return false;
	}

	final HeliumStatusPanel owner;
}
