/*
 * Two-column table model, Property and Value, for string pairs. setRows copies the given rows into
 * its own list, with null meaning empty, and refreshes listeners. Each row must be a String array
 * with at least two entries.
 */
package mics.debug;

import bch.utility.swing2.AbstractRowTableModel;

import java.util.ArrayList;
import java.util.List;

class PropertiesTableModel extends AbstractRowTableModel {
    private final List rows = new ArrayList();
    final MicsArchiveViewer viewer;

    public PropertiesTableModel(final MicsArchiveViewer viewer) {
        super();
        this.viewer = viewer;
    }

    public void setRows(final List rows) {
        // fireModelChanged runs before the list is changed and fireModelUpdated after it, so the
        // library's listeners see both sides of the change.
        this.fireModelChanged();
        this.rows.clear();
        if (rows != null) {
            this.rows.addAll(rows);
        }
        this.fireModelUpdated();
        this.fireTableDataChanged();
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public String getColumnName(final int columnIndex) {
        switch (columnIndex) {
            case 0: {
                return "Property";
            }
            case 1: {
                return "Value";
            }
            default: {
                // Only columns 0 and 1 exist, so any other index gets this marker text.
                return "<error>";
            }
        }
    }

    @Override
    public int getRowCount() {
        return this.rows.size();
    }

    @Override
    public Object getValueAt(final int rowIndex, final int columnIndex) {
        // The column index picks straight from the row array, so column 0 is the name and column 1
        // the value.
        return ((String[]) this.rows.get(rowIndex))[columnIndex];
    }
}
