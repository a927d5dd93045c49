/*
 * Presents the N2 refill operations of a service log as read-only table rows. Changes go through
 * addEntry and deleteEntry, which update the log, ask the unit to recompute its data and then
 * reload the rows from the log. The table therefore matches the log even when the recompute
 * throws.
 */
package bch.mics.monitoringunits.nitrogen2;

import bch.mics.MicsSupport;
import bch.mics.monitoringunits.nitrogen.NitrogenMonitoringUnit;
import bch.mics.monitoringunits.service.ServiceUnit;
import bch.mics.monitoringunits.service.log.RefillOperation;
import bch.utility.swing2.AbstractRowTableModel;

import java.io.IOException;
import java.util.Date;
import java.util.Vector;

public class RefillTableModel extends AbstractRowTableModel {

	/**
	 * The order here matches the indices used in getValueAt and compareValues; NitrogenPanel hides
	 * index 3 when a sensor is present.
	 */
	public static final String[] COLUMN_NAMES = { "Date", "Name", "Litres", "Percent", "Remarks" };

	private static final int[] COLUMN_WIDTHS = { 6, 10, 10, 10, 10, };

	/**
	 * Snapshot of the log's N2 operations, rebuilt by reload; its indices are model row indices.
	 */
	private final Vector rows = new Vector();

	private final NitrogenMonitoringUnit unit;

	private final ServiceUnit refillLog;

	private boolean readOnly = false;

	public RefillTableModel(NitrogenMonitoringUnit unit, final ServiceUnit refillLog,
			boolean readOnly) {
		super();

		this.unit = unit;
		this.refillLog = refillLog;
		this.readOnly = readOnly;
		reload();
	}

	public void addEntry(RefillOperation entry) {
		refillLog.addRefillOperation(entry);
		try {
			unit.readData();
		} catch (Exception e) {
			// Reloading before rethrowing keeps the rows matching the log, which already holds the
			// new entry.
			reload();
			throw new IllegalStateException("Unit data could not be recomputed after adding a refill entry", e);
		}
		reload();
	}

	public void deleteEntry(RefillOperation entry) {
		refillLog.removeRefillOperation(entry);
		try {
			unit.readData();
		} catch (Exception e) {
			// As in addEntry, the rows are reloaded so they match the log, which no longer holds
			// the entry.
			reload();
			throw new IllegalStateException("Unit data could not be recomputed after removing a refill entry", e);
		}
		reload();
	}

	public RefillOperation getEntry(final int index) {
		return (RefillOperation) rows.get(index);
	}

	/**
	 * The fireModelChanged and fireModelUpdated calls bracket the clear-and-refill, with a table
	 * data change fired in between.
	 */
	private void reload() {
		fireModelChanged();
		rows.clear();
		rows.addAll(refillLog.getRefillLog().getN2Operations());
		fireTableDataChanged();
		fireModelUpdated();
	}

	@Override
	public int getColumnWidth(int colIndex) {
		// Out-of-range columns return -1.
		if (colIndex < 0 || colIndex >= COLUMN_WIDTHS.length)
			return -1;

		return COLUMN_WIDTHS[colIndex];
	}

	@Override
	public int compareValues(int rowA, int rowB, int colIndex) {
		// The date column compares raw timestamps, so ordering is chronological rather than by the
		// formatted text.
		if (colIndex == 0) {
			final RefillOperation entryA = (RefillOperation) rows.get(rowA);
			final RefillOperation entryB = (RefillOperation) rows.get(rowB);
			return compareDoubles(entryA.getTimestamp(), entryB.getTimestamp());
		}
		else
			return super.compareValues(rowA, rowB, colIndex);
	}

	@Override
	public int getRowCount() {
		return rows.size();
	}

	@Override
	public int getColumnCount() {
		return COLUMN_NAMES.length;
	}

	@Override
	public String getColumnName(int column) {
		return column < COLUMN_NAMES.length ? COLUMN_NAMES[column] : "?";
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// Rows outside the range return ?? instead of throwing.
		if (rowIndex < 0 || rowIndex >= rows.size())
			return "??";

		final RefillOperation row = (RefillOperation) rows.get(rowIndex);

		switch (columnIndex) {
		case 0: // Zeit
			return MicsSupport.dateOnlyFormat.get()
					.format(new Date(row.getTimestamp()));
		case 1: // Operator
			return row.getOperator();
		case 2: // Litres
			// Zero litres shows as a blank cell.
			return (row.getLitres() == 0 ? "" : "" + row.getLitres());
		case 3: // Prozent
			// A negative percent shows as blank; 85.0, for example, shows as 85.0%.
			return (row.getPercentAfter() >= 0.0 ? "" + row.getPercentAfter() + "%" : "");
		case 4: // Remarks
			return row.getRemarks();
		default:
			return "<error>";
		}
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		// cells are read-only
	}
}
