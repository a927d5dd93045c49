/*
 * A Runnable that makes the owning panel refresh its display each time it runs.
 */
package bch.mics.monitoringunits.heliumstatus;

class UpdateTask implements Runnable {

	UpdateTask(HeliumStatusPanel ownerArg) {
		owner = ownerArg;
	}

	public void run() {
		owner.refreshDisplay();
	}

	final HeliumStatusPanel owner;
}
