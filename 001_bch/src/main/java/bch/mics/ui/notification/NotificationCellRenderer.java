/*
 * Renders cells of the actions table. Cells from column 2 on are shown disabled whenever the model
 * reports them as not editable, so the checkboxes look inactive outside edit mode. Every cell is
 * drawn with the table's default colors, whatever its selection state.
 */
package bch.mics.ui.notification;

import bch.utility.swing2.CellRenderer;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.UIManager;

class NotificationCellRenderer extends CellRenderer {
    final NotificationPanel owner;

    NotificationCellRenderer(NotificationPanel panel) {
        this.owner = panel;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table,
            Object value, boolean isSelected, boolean hasFocus, int row, int column) {

        Component result = super.getTableCellRendererComponent(table, value,
                isSelected, hasFocus, row, column);
        JComponent component = null;
        if (result instanceof JComponent)
            component = (JComponent) result;

        // Columns 0 and 1 are never editable but stay enabled, so the icon and category always
        // read normally.
        if (column > 1) {
            result.setEnabled(table.isCellEditable(row, column));
        } else {
            result.setEnabled(true);
        }

        // Resetting both colors to the UIManager table defaults removes any selection highlight
        // applied by the superclass.
        result.setForeground(UIManager.getColor("Table.foreground"));
        result.setBackground(UIManager.getColor("Table.background"));
        return result;
    }
}
