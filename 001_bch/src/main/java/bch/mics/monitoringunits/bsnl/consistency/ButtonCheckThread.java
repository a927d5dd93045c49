/*
 * Worker thread started for each button click; it calls the panel's runCheck through the
 * listener's owner reference.
 */
package bch.mics.monitoringunits.bsnl.consistency;

class ButtonCheckThread extends Thread {

	final CheckButtonListener owner;
	
	ButtonCheckThread(final CheckButtonListener outher) {
		this.owner=outher;
	}
	
	@Override
	public void run() {     		
		owner.owner.runCheck();	
	}	
}
