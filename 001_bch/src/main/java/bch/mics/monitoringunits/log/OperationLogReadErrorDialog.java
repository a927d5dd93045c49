/*
 * Runnable that shows a modal read-error dialog over the main frame; OperationLog.load posts it to
 * the Swing event thread when loading fails.
 */
package bch.mics.monitoringunits.log;

import bch.mics.MicsSupport;

import java.io.File;

import javax.swing.JOptionPane;

final class OperationLogReadErrorDialog implements Runnable
{
	final File file;
	final Exception error;
	
	OperationLogReadErrorDialog(File file, Exception e)
	{
		this.file = file;
		error = e;
	}

	public void run()
	{
		JOptionPane.showMessageDialog(MicsSupport.findMainFrame(), "Error reading log file:\n'" + file + "'\n" + "The error is: " + error.getMessage(),"Error", JOptionPane.ERROR_MESSAGE);
	}
}
