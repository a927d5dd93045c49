/*
 * Read-only table model listing the helium refill operations held by a ServiceUnit log store, with
 * date, name, litres and remarks columns. Each add or remove is written to the log store first,
 * and then the whole row list is reloaded from it. The table therefore mirrors the stored log
 * instead of being patched in place.
 */
package bch.mics.monitoringunits.heliumui;

import bch.mics.MicsSupport;
import bch.mics.monitoringunits.helium.HeliumMonitoringUnit;
import bch.mics.monitoringunits.service.ServiceUnit;
import bch.mics.monitoringunits.service.log.RefillOperation;
import bch.utility.swing2.AbstractRowTableModel;

import java.util.Date;
import java.util.Vector;

public class RefillTableModel extends AbstractRowTableModel {
    public static final String[] columnNames = new String[]{
            "Date",
            "Name",
            "Litres",
            "Remarks"
    };
    private static final int[] columnWidths = new int[]{6, 10, 10, 10};
    /**
     * Cached copy of the store's helium operations, replaced on each reload.
     */
    private final Vector rows = new Vector();
    private final HeliumMonitoringUnit unit;
    private final ServiceUnit logStore;

    public RefillTableModel(final HeliumMonitoringUnit unit, final ServiceUnit logStore) {
        this.unit = unit;
        this.logStore = logStore;
        reload();
    }

    public void addEntry(final RefillOperation entry) {
        logStore.addRefillOperation(entry);
        reload();
    }

    public void removeEntry(final RefillOperation entry) {
        logStore.removeRefillOperation(entry);
        reload();
    }

    /**
     * Row is a model index; an index outside the list makes Vector.get throw.
     */
    public RefillOperation getEntry(final int row) {
        return (RefillOperation) rows.get(row);
    }

    /**
     * Clears and refills the rows between the base class notifications; fireTableDataChanged makes
     * attached tables re-read every row.
     */
    private void reload() {
        fireModelChanged();
        rows.clear();
        rows.addAll(logStore.getRefillLog().getHeOperations());
        fireTableDataChanged();
        fireModelUpdated();
    }

    @Override
    public int getColumnWidth(final int col) {
        if (col < 0 || col >= columnWidths.length) {
            return -1;
        }
        return columnWidths[col];
    }

    @Override
    public int compareValues(final int row0, final int row1, final int col) {
        switch (col) {
            case 0:
                final RefillOperation eo0 = (RefillOperation) rows.get(row0);
                final RefillOperation eo1 = (RefillOperation) rows.get(row1);
                // The date column compares raw timestamps rather than the formatted text, so
                // entries on the same day still order by time.
                return compareDoubles(eo0.getTimestamp(), eo1.getTimestamp());
            default:
                return super.compareValues(row0, row1, col);
        }
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public String getColumnName(final int col) {
        return col < columnNames.length ? columnNames[col] : "?";
    }

    @Override
    public Object getValueAt(final int iRow, final int iCol) {
        // A row outside the list shows "??" instead of throwing.
        if (iRow < 0 || iRow >= rows.size()) {
            return "??";
        }
        final RefillOperation eo = (RefillOperation) rows.elementAt(iRow);
        switch (iCol) {
            case 0:
                return MicsSupport.dateOnlyFormat.get().format(new Date(eo.getTimestamp()));
            case 1:
                return eo.getOperator();
            case 2:
                // Zero litres is shown as an empty cell; any other amount is shown as its number.
                return eo.getLitres() == 0 ? "" : eo.getLitres() + "";
            case 3:
                return eo.getRemarks();
            default:
                return "<error>";
        }
    }

    @Override
    public boolean isCellEditable(final int row, final int col) {
        return false;
    }

    /**
     * Edits are ignored, in line with isCellEditable always returning false.
     */
    @Override
    public void setValueAt(final Object val, final int row, final int col) {
    }
}
