/*
 * Calls refreshStatus, and BmmsStatusPanel.refresh queues it with invokeLater so the update runs
 * on the event thread.
 */
package bch.mics.monitoringunits.bmms.control;

class RefreshRunnable implements Runnable {
    final BmmsStatusPanel panel;

    RefreshRunnable(BmmsStatusPanel panel) {
        this.panel = panel;
    }

    public void run() {
        this.panel.refreshStatus();
    }
}
