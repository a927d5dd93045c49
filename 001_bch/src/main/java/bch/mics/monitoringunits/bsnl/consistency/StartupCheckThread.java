/*
 * Thread that show starts right after creating the panel, so the first check runs without a button
 * click and off the event dispatch thread.
 */
package bch.mics.monitoringunits.bsnl.consistency;

final class StartupCheckThread extends Thread {

	final ConsistencyCheckPanel owner;
	
	StartupCheckThread(final ConsistencyCheckPanel owner) {
		this.owner= owner;
	}
	
	@Override
	public void run() {	
		owner.runCheck();	
	}	
}
