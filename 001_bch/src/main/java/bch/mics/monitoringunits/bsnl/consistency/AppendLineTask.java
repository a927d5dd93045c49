/*
 * Runnable that passes its text to the console's appendBold; every appendLine call in the panel
 * ends up here.
 */
package bch.mics.monitoringunits.bsnl.consistency;

class AppendLineTask implements Runnable {
	
	final String text;
	final ConsistencyCheckPanel owner;
	
	AppendLineTask( final ConsistencyCheckPanel owner, final String text) {
		this.owner=owner;
		this.text=text;
	}
	
	@Override
	public void run() {		 		 
		owner.checkText.appendBold(text);
	}
}
