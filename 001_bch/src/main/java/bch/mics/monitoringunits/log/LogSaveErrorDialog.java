/*
 * Runnable that shows a modal error dialog naming the file from the given N2LevelLog's logFile
 * field and the save exception's message.
 */
package bch.mics.monitoringunits.log;

import bch.mics.MicsSupport;

import javax.swing.JOptionPane;

class LogSaveErrorDialog implements Runnable
{
	final N2LevelLog log;
	final Exception error;
	
	LogSaveErrorDialog(N2LevelLog log, Exception e)
	{
		this.log = log;
		error = e;
	}

	public void run()
	{
		JOptionPane.showMessageDialog(MicsSupport.findMainFrame(), "Error saving log file:\n'" + log.logFile + "'\n" + "The error is: " + error.getMessage(),"Error", JOptionPane.ERROR_MESSAGE);
	}
}
