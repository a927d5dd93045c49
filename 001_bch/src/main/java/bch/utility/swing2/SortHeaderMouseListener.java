package bch.utility.swing2;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.TableColumnModel;

/**
 * Responds to plain left-button clicks on the main table header to sort content on the
 * column referenced in the header, and shows the popup menu on a popup trigger.
 */
class SortHeaderMouseListener extends MouseAdapter {
    final SortableTableModel owner;

    SortHeaderMouseListener(SortableTableModel owner){
        this.owner = owner;
    }

    /**
     * The popup trigger is checked on both press and release because platforms differ on which of
     * the two reports it.
     */
    public void mouseReleased(MouseEvent e){
        if (e.isPopupTrigger() && owner.popupEnabled) {
            SortableTableModel.showPopup(owner,e);
        }
    }

    public void mousePressed(MouseEvent e){
        if (e.isPopupTrigger() && owner.popupEnabled){
            SortableTableModel.showPopup(owner, e);
        }
    }

    public void mouseClicked(MouseEvent e){
        // Sort only on a plain left-button click
        if (e.getModifiers() == InputEvent.BUTTON1_MASK){
            // Fetch column at mouse location and convert to model column index
            TableColumnModel colModel = owner.mainTable.getColumnModel();
            // A click right of the last column yields -1, which the conversion returns unchanged
            // and the check below rejects.
            int column = colModel.getColumnIndexAtX(e.getX());
            column = owner.mainTable.convertColumnIndexToModel(column);

            if (column >= 0){
                // Toggle the ascending flag (or set to ascending on first click of column)
                int i;
                // sortColumn holds the sort index shifted by columnOffset, so with offset 2 index
                // 0 is stored as 2. Clicking the same column flips direction; any other column
                // starts ascending.
                if ((i = owner.getSortIndex(column)) + owner.columnOffset == owner.sortColumn){
                    owner.ascending = !owner.ascending;
                }
                else {
                    owner.ascending = true;
                }
                owner.sortColumn = i + owner.columnOffset;
                owner.applySort();
                owner.updateHeaders();
                owner.updateSortIcons();
                owner.fireTableDataChanged();
                owner.applyLayout();
                owner.refreshSortState();
                if (owner.mainTable != null) owner.mainTable.getTableHeader().repaint();
                if (owner.secondaryTable != null) owner.secondaryTable.getTableHeader().repaint();
            }
        }
    }
}
