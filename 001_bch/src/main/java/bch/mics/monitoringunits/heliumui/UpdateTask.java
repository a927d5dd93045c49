/*
 * Runnable queued by HeliumPanel.refresh that calls updateReadings on the event dispatch thread.
 */
package bch.mics.monitoringunits.heliumui;

class UpdateTask implements Runnable {
    final HeliumPanel owner;

    UpdateTask(HeliumPanel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.updateReadings();
    }
}
