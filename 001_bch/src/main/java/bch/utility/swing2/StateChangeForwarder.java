package bch.utility.swing2;

import javax.swing.event.ChangeEvent;

/**
 * Responds to changes in the sort state of the underlying data. This class simply forwards
 * notification of change to the table model.
 */
class StateChangeForwarder implements StateChangeListener {
    final SortableTableModel owner;

    StateChangeForwarder(SortableTableModel owner){
        this.owner = owner;
    }

    /** @see StateChangeListener */
    @Override
    public void onSortChanged(ChangeEvent event) {
        // Both callbacks ignore the event object and act only on the owner's current sort and
        // layout state.
        owner.applySort();
    }

    @Override
    public void onLayoutChanged(ChangeEvent event) {
        owner.applyLayout();
    }
}
