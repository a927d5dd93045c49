/*
 * Runnable that calls newLine on the owner's console; clearText queues it, and runCheck waits for
 * it with invokeAndWait.
 */
package bch.mics.monitoringunits.bsnl.consistency;

class ClearTextTask implements Runnable {
	
	final ConsistencyCheckPanel owner;
	
	ClearTextTask( final ConsistencyCheckPanel owner) {
		this.owner=owner;
	}
	
	@Override
	public void run() {
		owner.checkText.newLine();
	}
}
