/*
 * Runnable that shows a modal error dialog over the main frame, naming the log file that failed to
 * read and the exception's message.
 */
package bch.mics.monitoringunits.log;

import bch.mics.MicsSupport;

import java.io.File;

import javax.swing.JOptionPane;

final class LogReadErrorDialog implements Runnable
{
	final File file;
	final Exception error;
	
	LogReadErrorDialog(File file, Exception e)
	{
		this.file = file;
		error = e;
	}

	public void run()
	{
		JOptionPane.showMessageDialog(MicsSupport.findMainFrame(), "Error reading log file:\n'" + file + "'\n" + "The error is: " + error.getMessage(),"Error", JOptionPane.ERROR_MESSAGE);
	}
}
