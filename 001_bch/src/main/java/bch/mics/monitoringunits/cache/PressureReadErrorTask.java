/*
 * Shows a modal error dialog with the pressure log file path and the exception message;
 * PressureLog.load queues it with SwingUtilities.invokeLater after clearing the loaded entries.
 */
package bch.mics.monitoringunits.cache;

import bch.mics.MicsSupport;

import java.io.File;

import javax.swing.JOptionPane;

final class PressureReadErrorTask implements Runnable
{
	final File file;
	final Exception error;
	
	PressureReadErrorTask( final File f, final Exception e )
	{
		file = f;
		error = e;
	}

	@Override
	public void run()
	{
		JOptionPane.showMessageDialog(MicsSupport.findMainFrame(), "Error reading log file:\n'" + file + "'\nThe error is: " + error.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
	
	}
}
