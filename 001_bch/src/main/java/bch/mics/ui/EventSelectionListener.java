/*
 * Shows the details of the row selected in the events dialog's table, fetching the entry from the
 * dialog's event model.
 */
package bch.mics.ui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import bch.mics.event.LogEntry;

class EventSelectionListener implements ListSelectionListener {

    final EventsDialog dialog;

    EventSelectionListener(EventsDialog notificationPanel) {
        this.dialog = notificationPanel;
    }

    @Override
    public void valueChanged(ListSelectionEvent event) {
        int i = dialog.eventTable.getSelectedRow();
        // A negative row means the selection was cleared, so there is nothing to show.
        if (i < 0) {
            return;
        }
        // Once the table is sorted, view rows differ from model rows. A negative result means
        // there is no mapping, and the detail pane keeps its old text.
        i = dialog.tableModel.getModelRow(i);
        if (i < 0) {
            return;
        }
        LogEntry selectedEvent = dialog.eventModel.getEvent(i);
        dialog.displayEvent(selectedEvent);
    }
}
