/*
 * Runnable that OperationLog.loadLog queues with SwingUtilities.invokeLater after a failed read,
 * showing the file and exception message in an error box over the main frame.
 */
package bch.mics.monitoringunits.cache;

import bch.mics.MicsSupport;

import java.io.File;

import javax.swing.JOptionPane;

final class OperationLogReadErrorDialog implements Runnable {

	final File file;

	final Exception error;

	OperationLogReadErrorDialog(File file, Exception error) {
		this.file = file;
		this.error = error;
	}

	@Override
	public void run() {
		JOptionPane.showMessageDialog(MicsSupport.findMainFrame(), "Error reading log file:\n'" + file + "'\nThe error is: " + error.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
	}

}
