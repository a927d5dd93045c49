/*
 * Runnable that shows a modal read-error dialog over the main frame; PressureLog.load posts it
 * with invokeLater when loading fails.
 */
package bch.mics.monitoringunits.log;

import bch.mics.MicsSupport;

import java.io.File;

import javax.swing.JOptionPane;

final class PressureLogReadErrorDialog implements Runnable
{
	final File file;
	final Exception error;
	
	PressureLogReadErrorDialog(File file, Exception e)
	{
		this.file = file;
		error = e;
	}

	public void run()
	{
		JOptionPane.showMessageDialog(MicsSupport.findMainFrame(), "Error reading log file:\n'" + file + "'\n" + "The error is: " + error.getMessage(),"Error", JOptionPane.ERROR_MESSAGE);
	}
}
