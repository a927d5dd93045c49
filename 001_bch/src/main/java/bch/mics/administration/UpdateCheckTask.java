/*
 * Timer task that, on each tick, hands the update check to the Swing event thread.
 */
package bch.mics.administration;

import java.util.TimerTask;

import javax.swing.SwingUtilities;

/**
 * this task enables receipt of timer callbacks
 *
 */
class UpdateCheckTask extends TimerTask {
	final AdministrationPanel task;

	UpdateCheckTask(AdministrationPanel task) {
		this.task = task;
	}
	
	public void run(){
		// invokeLater moves the check off the timer thread onto the event thread.
		SwingUtilities.invokeLater( new UpdateCheckRunnable(this));
	}	
}
