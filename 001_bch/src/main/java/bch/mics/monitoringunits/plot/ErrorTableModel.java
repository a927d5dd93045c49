/*
 * Table model for the panel's recent-error table that refuses every edit, so cells change only
 * through setValueAt calls in code.
 */
package bch.mics.monitoringunits.plot;

import javax.swing.table.DefaultTableModel;

class ErrorTableModel extends DefaultTableModel {
    final MagnetStatusPanel panel;
    ErrorTableModel(MagnetStatusPanel panel, int row, int column) {
        super(row, column);
        this.panel = panel;
    }
    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }


}
