/*
 * Opens the delete popup for the selected refill row on a right click. Both press and release are
 * checked because platforms differ in which event is the popup trigger.
 */
package bch.mics.monitoringunits.heliumui;

import bch.mics.monitoringunits.service.log.RefillOperation;
import bch.utility.swing2.SortableTableModel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

class RefillPopupListener extends MouseAdapter {
    final JTable table;
    final SortableTableModel sorter;
    final HeliumPanel panel;

    RefillPopupListener(final HeliumPanel panel, final JTable table, final SortableTableModel sorter) {
        super();
        this.table = table;
        this.sorter = sorter;
        this.panel = panel;
    }

    @Override
    public void mousePressed(final MouseEvent e) {
        super.mousePressed(e);
        if (e.isPopupTrigger()) {
            // Uses the current selection, not the row under the pointer; with nothing selected
            // getSelectedRow gives -1 and no menu appears.
            int row = table.getSelectedRow();
            if (row < 0) {
                return;
            }
            // The view row is mapped through the sorter to the model row that tableModel indexes.
            row = sorter.getModelRow(row);
            RefillOperation entry = panel.tableModel.getEntry(row);
            if (entry != null) {
                panel.showPopup(entry, e);
            }
        }
    }

    @Override
    public void mouseReleased(final MouseEvent e) {
        super.mouseReleased(e);
        if (e.isPopupTrigger()) {
            int row = table.getSelectedRow();
            if (row < 0) {
                return;
            }
            row = sorter.getModelRow(row);
            RefillOperation entry = panel.tableModel.getEntry(row);
            if (entry != null) {
                panel.showPopup(entry, e);
            }
        }
    }
}
