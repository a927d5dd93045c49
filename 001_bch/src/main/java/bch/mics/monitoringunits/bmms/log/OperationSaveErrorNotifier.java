/*
 * Shows an error dialog naming the operation log whose entry writeEntry could not save, with the
 * exception's message; the file name is taken from the log when the dialog runs.
 */
package bch.mics.monitoringunits.bmms.log;

import bch.mics.MicsSupport;

import javax.swing.JOptionPane;

class OperationSaveErrorNotifier implements Runnable{

	final Exception error;
	final OperationLog log;

	OperationSaveErrorNotifier(OperationLog logfile, Exception excp){
		this.log=logfile;
		this.error=excp;
	}

	@Override
	public void run(){
		JOptionPane.showMessageDialog(MicsSupport.findMainFrame(), "Error saving log file:\n'"+log.file+"'\nThe error is: "+error.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
	}

}
