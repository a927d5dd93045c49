package bch.utility.swing2;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * A listener that reacts to data model changes. This listener - when registered -
 * synchronizes the sortable table model with the underlying data model.
 */
class TableModelRefresher implements TableModelListener{
    final SortableTableModel owner;

    TableModelRefresher(SortableTableModel owner){
        this.owner = owner;
    }

    /** Synchronize the table model with changes in the data model. */
    @Override
    public void tableChanged(TableModelEvent e) {
        // Any data-model event, however narrow, is answered with a full index rebuild and a
        // whole-table data-changed event.
        owner.rebuildRowIndex();
        owner.updateHeaders();
        owner.updateSortIcons();
        owner.fireTableDataChanged();
    }
}
