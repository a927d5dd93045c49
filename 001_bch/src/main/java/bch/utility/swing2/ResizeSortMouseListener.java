package bch.utility.swing2;

import java.awt.Dimension;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.TableColumnModel;

/**
 * Responds to mouse events on the header of the secondary table. Upon releasing the
 * mouse button (for instance after a resize operation) the preferred viewport size of
 * the secondary table is set to its total column width and to the viewport height of
 * the main table.<br><br>
 *
 * This listener also sorts content on the referenced column upon a plain left-button click.
 */
class ResizeSortMouseListener extends MouseAdapter{
    final SortableTableModel owner;

    ResizeSortMouseListener(SortableTableModel owner){
        this.owner = owner;
    }

    /** Resize the secondary table viewport and notify the row model of the change. */
    @Override
    public void mouseReleased(MouseEvent e){
        // Runs on every button release over the header, whether or not a column was actually
        // resized.
        owner.rowModel.fireModelChanged();

        // Force re-layout after resize
        int totalColumnWidth = owner.secondaryTable.getColumnModel().getTotalColumnWidth();
        // Width follows the secondary columns and height copies the main table's viewport. For
        // example, columns of 80 and 120 give 200 wide at the main table's height.
        Dimension buffer = new Dimension(totalColumnWidth,
                (int) owner.mainTable.getPreferredScrollableViewportSize().getHeight());
        owner.secondaryTable.setPreferredScrollableViewportSize(buffer);
        owner.rowModel.fireTableDataChanged();
        owner.rowModel.fireModelUpdated();
    }

    public void mouseClicked(MouseEvent e){
        // Sort only on a plain left-button click
        if (e.getModifiers() == InputEvent.BUTTON1_MASK) {
            // Fetch column at mouse location and convert to model column index
            TableColumnModel colModel = owner.secondaryTable.getColumnModel();
            // A click past the last column gives -1, which survives the conversion and is rejected
            // below.
            int column = colModel.getColumnIndexAtX(e.getX());
            column = owner.secondaryTable.convertColumnIndexToModel(column);

            if (column >= 0) {
                // Toggle the ascending flag (or set to ascending on first click of column)
                if (owner.sortColumn == column) {
                    owner.ascending = !owner.ascending;
                } else {
                    owner.ascending = true;
                }
                owner.sortColumn = column;
                owner.applySort();
                owner.updateHeaders();
                owner.updateSortIcons();
                owner.fireTableDataChanged();
                owner.applyLayout();
                owner.refreshSortState();

                if (owner.mainTable != null) {
                    owner.mainTable.getTableHeader().repaint();
                }
                if (owner.secondaryTable != null) {
                    owner.secondaryTable.getTableHeader().repaint();
                }
            }
        }
    }
}
