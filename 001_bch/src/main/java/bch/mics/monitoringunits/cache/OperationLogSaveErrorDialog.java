/*
 * Runnable queued by OperationLog.saveEntry after a failed write; it takes the path from the log
 * it holds and shows it with the exception message.
 */
package bch.mics.monitoringunits.cache;

import bch.mics.MicsSupport;

import javax.swing.JOptionPane;

class OperationLogSaveErrorDialog implements Runnable {

	final OperationLog log;

	final Exception error;

	OperationLogSaveErrorDialog(OperationLog log, Exception error) {
		this.log = log;
		this.error = error;
	}

	@Override
	public void run() {
		JOptionPane.showMessageDialog(MicsSupport.findMainFrame(), "Error saving log file:\n'" + log.file + "'\nThe error is: " + error.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
	}

}
