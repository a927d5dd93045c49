/*
 * Runnable that replaces the owning panel's table model contents with the given entries when it
 * runs; setEvents posts it to the Swing event queue.
 */
package bch.mics.e.eventlog;

import bch.mics.event.LogEntry;

import java.util.List;

class ListRefresher implements Runnable {

	final List<LogEntry> entries;
	final EventLogPanel owner;

	ListRefresher(EventLogPanel owner, List<LogEntry> entries) {
		this.owner= owner;
		this.entries= entries;
	}

	@Override
	public void run() {
		this.owner.tableModel.setEvents(this.entries);
	}
}
