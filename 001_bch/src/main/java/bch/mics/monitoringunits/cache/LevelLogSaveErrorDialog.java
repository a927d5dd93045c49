/*
 * Runnable queued by saveEntry on the Swing event thread after a failed write; it takes the file
 * path from the log it holds and shows it with the exception message.
 */
package bch.mics.monitoringunits.cache;

import bch.mics.MicsSupport;

import javax.swing.JOptionPane;

class LevelLogSaveErrorDialog implements Runnable {

	final LevelLog log;

	final Exception error;

	LevelLogSaveErrorDialog(LevelLog log, Exception error) {
		this.log = log;
		this.error = error;
	}

	@Override
	public void run() {
		JOptionPane.showMessageDialog(MicsSupport.findMainFrame(), "Error saving log file:\n'" + log.file + "'\nThe error is: " + error.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
	}

}
