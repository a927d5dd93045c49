/*
 * Calls refreshDisplay on its panel. refresh queues it with invokeLater so the update runs on the
 * Swing event thread.
 */
package bch.mics.monitoringunits.bsnl2;

class RefreshTask implements Runnable {
    final BsnlStatusPanel owner;

    RefreshTask(BsnlStatusPanel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.refreshDisplay();
    }
}
