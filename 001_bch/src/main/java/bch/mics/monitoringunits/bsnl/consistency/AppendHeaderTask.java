/*
 * Runnable that appends its text through the console's appendSection; appendHeader queues it on
 * the event dispatch thread.
 */
package bch.mics.monitoringunits.bsnl.consistency;

class AppendHeaderTask implements Runnable {
	
	final String text;
	final ConsistencyCheckPanel owner;
	
	AppendHeaderTask( final ConsistencyCheckPanel owner, final String text) {
		this.owner=owner;
		this.text=text;
	}
	
	@Override
	public void run() {		 		 
		owner.checkText.appendSection(text);
	}
}
