/*
 * Runnable that shows a modal error dialog over the main frame, naming the export target file and
 * the message of the exception that caused the failure.
 */
package bch.mics.monitoringunits.log;

import bch.mics.MicsSupport;

import java.io.File;

import javax.swing.JOptionPane;

class LogExportErrorDialog implements Runnable
{
	final N2LevelLog log;
	final File file;
	final Exception error;
	
	LogExportErrorDialog(N2LevelLog log, File file, Exception e)
	{
		this.log = log;
		this.file = file;
		error = e;
	}

	public void run()
	{
		JOptionPane.showMessageDialog(MicsSupport.findMainFrame(), "Error exporting log to:\n'" + file + "'\n" + "The error is: " + error.getMessage(),"Error", JOptionPane.ERROR_MESSAGE);
	}
}
