/*
 * Runnable that appends its text as an error entry to the owner's console; appendError queues it
 * on the event dispatch thread.
 */
package bch.mics.monitoringunits.bsnl.consistency;

class AppendErrorTask implements Runnable {
	
	final String text;
	final ConsistencyCheckPanel owner;
	
	AppendErrorTask( final ConsistencyCheckPanel owner, final String text) {
		this.owner=owner;
		this.text=text;
	}
	
	@Override
	public void run() {		 		 
		owner.checkText.appendError(text);
	}
}
