/*
 * Runnable that CompressorLog.writeEntry queues on the Swing event thread when saving fails. Its
 * run method shows an error dialog with the log's file and the exception message.
 */
package bch.mics.monitoringunits.logging;

import bch.mics.MicsSupport;

import javax.swing.JOptionPane;

class CompressorLogSaveErrorNotifier implements Runnable {
	final Exception exception;
	final CompressorLog log;

	CompressorLogSaveErrorNotifier(CompressorLog log, Exception e) {
		this.log = log;
		this.exception = e;
	}

	@Override
	public void run() {
		JOptionPane.showMessageDialog(MicsSupport.findMainFrame(), "Error saving log file:\n'" + log.file + "'"
				+"\nThe error is: "+exception.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);		
	}
}
