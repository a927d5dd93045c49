/*
 * Keeps the main frame's event log tab current. On every monitor event, whatever its content, the
 * tab's list is replaced with a fresh getRecent(100) from the manager's event log.
 */
package bch.mics.ui;

import bch.mics.monitor.MonitorEventListener;
import bch.mics.monitor.MonitorManager;
import bch.mics.event.LogEntry;

class StatusRefreshListener implements MonitorEventListener {
    final MonitorManager monitorManager;
    final MainFrame owner;
    StatusRefreshListener(MainFrame mainFrame, MonitorManager manager) {
        this.owner = mainFrame;
        this.monitorManager = manager ;
    }
    @Override
    public void onEvent(LogEntry e) {
        // refresh the event log tab with the latest entries
        owner.chartTab.setEvents(monitorManager.getEventLog().getRecent(100));
    }
}
