/*
 * Listener for the Check now button: each click starts a new ButtonCheckThread, which keeps
 * runCheck's sleeps and waits off the event dispatch thread.
 */
package bch.mics.monitoringunits.bsnl.consistency;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CheckButtonListener implements ActionListener {

	final ConsistencyCheckPanel owner;
	
	CheckButtonListener(final ConsistencyCheckPanel outher) {
		this.owner=outher;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {	
		new ButtonCheckThread(this).start();
	}	
}
