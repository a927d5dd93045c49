package bch.utility.swing2;

import javax.swing.event.ChangeEvent;

/**
 * Listener for changes in the state of the underlying data.
 */
public interface StateChangeListener {
    /** Signals that a change in sort state has been posted. */
    void onSortChanged(ChangeEvent event);

    /** Signals that the layout needs updating. */
    void onLayoutChanged(ChangeEvent event);
}
