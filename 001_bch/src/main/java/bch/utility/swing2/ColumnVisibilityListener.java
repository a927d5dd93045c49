package bch.utility.swing2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;

/**
 * Listener for changes in column visibility. This listener forwards to the table model
 * the request to change the visibility flag for the referenced column.
 */
class ColumnVisibilityListener implements ActionListener {
    final SortableTableModel owner;
    final Integer columnIndex;
    final JCheckBoxMenuItem menuItem;

    ColumnVisibilityListener(SortableTableModel owner,Integer columnIndex,JCheckBoxMenuItem menuItem){
        this.owner = owner;
        this.columnIndex = columnIndex;
        this.menuItem = menuItem;
    }

    @Override
    public void actionPerformed(ActionEvent e){
        // The item's selected state after the click is the requested visibility: checked shows the
        // column, unchecked hides it.
        owner.setColumnVisible(columnIndex.intValue(), menuItem.isSelected());
    }
}
