/*
 * Shows a modal error dialog when appending to a heater power log fails; HeaterPowerLog.writeEntry
 * queues it on the event dispatch thread, and the path comes from the log's file.
 */
package bch.mics.monitoringunits.cache;

import bch.mics.MicsSupport;

import javax.swing.JOptionPane;

class HeaterPowerWriteErrorTask implements Runnable
{
	final Exception error;

	final HeaterPowerLog log;
	
	HeaterPowerWriteErrorTask( final HeaterPowerLog l, final Exception e )
	{
		log = l;
		error = e;
	}

	@Override
	public void run()
	{
		JOptionPane.showMessageDialog(MicsSupport.findMainFrame(), "Error saving log file:\n'" + log.file + "'\nThe error is: " + error.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
	
	}
}
