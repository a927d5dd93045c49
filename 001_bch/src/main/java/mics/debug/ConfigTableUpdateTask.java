/*
 * Event-thread task that passes the rows built by ConfigSelectionListener to the viewer's config
 * table, reaching the viewer through that listener.
 */
package mics.debug;

import java.util.List;

class ConfigTableUpdateTask implements Runnable {
    final List rows;
    final ConfigSelectionListener parent;

    ConfigTableUpdateTask(final ConfigSelectionListener parent, final List rows) {
        this.parent = parent;
        this.rows = rows;
    }

    @Override
    public void run() {
        parent.viewer.configDataTableModel.setRows(rows);
    }
}
