/*
 * Fixed-size DefaultTableModel for the panel's recent-errors table; every cell reports itself
 * non-editable, so a double-click never opens a cell editor.
 */
package bch.mics.monitoringunits.heliumstatus;

import javax.swing.table.DefaultTableModel;

/**
 * The table model for the error log.
 */
class ErrorTableModel extends DefaultTableModel
{
    final RadiationShieldPanel owner;


    ErrorTableModel(RadiationShieldPanel owner, int x, int y)
    {
        super(x, y);
        this.owner = owner;
    }


    @Override
    public boolean isCellEditable(int row, int col)
    {
        return false;
    }
}
