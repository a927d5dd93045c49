/*
 * Runnable that shows a modal error dialog over the main frame with the export path and exception
 * message; OperationLog.exportTo posts it with invokeLater.
 */
package bch.mics.monitoringunits.log;

import bch.mics.MicsSupport;

import java.io.File;

import javax.swing.JOptionPane;

class OperationLogExportErrorDialog implements Runnable
{
	final OperationLog log;
	final File file;
	final Exception error;
	
	OperationLogExportErrorDialog(OperationLog log, File file, Exception e)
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
