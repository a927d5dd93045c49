package bch.mics.ui;

import bch.mics.event.LogEntry;

/**
 * Queued by postEvent, so instance is read and written only on the event dispatch thread.
 */
final class AddEventTask implements Runnable {

    final LogEntry event;

    AddEventTask(LogEntry event) {
        this.event = event;
    }

    // Runs on the EDT; creates the dialog on first use
    @Override
    public void run() {
        if(EventsDialog.instance == null) {
            EventsDialog.instance = new EventsDialog();
        }
        EventsDialog.instance.addEvent(event);
    }

}
