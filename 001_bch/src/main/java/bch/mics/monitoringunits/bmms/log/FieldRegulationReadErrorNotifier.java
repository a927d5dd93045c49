/*
 * Shows an error dialog on the main frame naming the field regulation log file that load could not
 * read, with the exception's message; load queues it on the Swing event thread.
 */
package bch.mics.monitoringunits.bmms.log;

import bch.mics.MicsSupport;

import java.io.File;

import javax.swing.JOptionPane;

final class FieldRegulationReadErrorNotifier implements Runnable{

	final File file;
	final Exception error;

	FieldRegulationReadErrorNotifier(File file, Exception excp){
		this.file=file;
		this.error=excp;
	}

	@Override
	public void run(){
		JOptionPane.showMessageDialog(MicsSupport.findMainFrame(), "Error reading log file:\n'"+file+"'\nThe error is: "+error.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
	}

}
