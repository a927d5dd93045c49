/*
 * Runnable that shows a modal save-error dialog naming the PressureLog's file; appendToFile posts
 * it with invokeLater when a write fails.
 */
package bch.mics.monitoringunits.log;

import bch.mics.MicsSupport;

import javax.swing.JOptionPane;

class PressureLogSaveErrorDialog implements Runnable
{
	final PressureLog log;
	final Exception error;
	
	PressureLogSaveErrorDialog(PressureLog log, Exception e)
	{
		this.log = log;
		error = e;
	}

	public void run()
	{
		JOptionPane.showMessageDialog(MicsSupport.findMainFrame(), "Error saving log file:\n'" + log.file + "'\n" + "The error is: " + error.getMessage(),"Error", JOptionPane.ERROR_MESSAGE);
	}
}
