package bch.mics.monitoringunits.cache;

import bch.mics.MicsSupport;

import java.io.File;

import javax.swing.JOptionPane;

/**
 * Runnable for displaying an exception during log reading. To be run on
 * the EDT.
 */
final class ReadErrorDialog implements Runnable {

	final File file;
	final Exception exception;

	/**
	 * Built on the reading thread and shown later through invokeLater, so the dialog opens on the
	 * EDT.
	 */
	ReadErrorDialog(File file, Exception e) {
		this.file = file;
		this.exception = e;
	}

	@Override
	public void run() {
		JOptionPane.showMessageDialog(MicsSupport.findMainFrame(),
				"Error reading log file:\n'" + file
						+ "'\nThe error is: " + exception.getMessage(),
				"Error", JOptionPane.ERROR_MESSAGE);
	}

}
