/*
 * Table model created with a fixed initial row and column count whose cells all refuse editing, so
 * a table using it only displays data.
 */
package bch.mics.monitoringunits.bsnl2;

import javax.swing.table.DefaultTableModel;

class NonEditableTableModel extends DefaultTableModel {
    final BsnlStatusPanel owner;

    NonEditableTableModel(BsnlStatusPanel owner, int rows, int columns) {
        super(rows, columns);
        this.owner = owner;
    }

    /*
     * Don't allow the table cells to be edited
     */
    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }
}
