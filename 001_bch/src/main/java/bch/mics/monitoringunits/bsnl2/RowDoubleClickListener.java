/*
 * Opens error details for the currently selected row of the owning panel's error table on a double
 * click. Single clicks, and double clicks with no row selected, do nothing.
 */
package bch.mics.monitoringunits.bsnl2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class RowDoubleClickListener extends MouseAdapter {
    final BsnlStatusPanel owner;

    RowDoubleClickListener(BsnlStatusPanel owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
            int row = owner.errorTable.getSelectedRow();
            if (row >= 0)
                owner.showErrorDetails(owner.errorTable, row);
        }
    }
}
