/*
 * Table model for the per-severity actions table. It writes each edit of the dialog, sound, email
 * or recipients column into the matching EventAction of the shared notifications vector, then
 * stores the value in the table data.
 */
package bch.mics.ui.notification;

import bch.mics.event.EventAction;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

class ActionTableModel extends DefaultTableModel {
    final Vector notifications;
    final NotificationPanel owner;

    ActionTableModel(NotificationPanel panel, Object[][] data, Object[] columnNames, Vector notifications) {
        super(data, columnNames);
        this.owner = panel;
        this.notifications = notifications;
    }

    /**
     * Columns 0 and 1 (icon and category) are never editable; the other columns are editable only
     * while the owner's editable flag is set, which EditModeListener toggles.
     */
    @Override
    public boolean isCellEditable(int row, int col) {
        if (col < 2)
            return false;
        return owner.editable;
    }

    @Override
    public void setValueAt(Object value, int row, int col) {
        // The row index is used directly as the vector index, so row i must describe element i, as
        // NotificationPanel builds them.
        EventAction notification = (EventAction) notifications.elementAt(row);
        switch (col) {
            case 2:
                notification.setPopup(((Boolean) value).booleanValue());
                break;
            case 3:
                notification.setBeep(((Boolean) value).booleanValue());
                break;
            case 4:
                notification.setEmail(((Boolean) value).booleanValue());
                break;
            case 5:
                notification.setRecipients((String) value);
                break;
            default:
                break;
        }
        // The table cell is updated for every column; for columns 0 and 1 no EventAction setter
        // runs.
        super.setValueAt(value, row, col);
    }
}
