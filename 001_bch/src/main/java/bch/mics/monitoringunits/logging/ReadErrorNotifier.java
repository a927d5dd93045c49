/*
 * Runnable that RsTemperatureLog.load queues on the Swing event thread after a read failure. Its
 * run method shows an error dialog with the file and exception message.
 */
package bch.mics.monitoringunits.logging;

import bch.mics.MicsSupport;

import java.io.File;

import javax.swing.JOptionPane;

final class ReadErrorNotifier implements Runnable {
	final File file;
	final Exception exception;
	ReadErrorNotifier(File file, Exception e) {
		this.file = file;
		this.exception = e;
	}
	@Override
	public void run() {
		JOptionPane.showMessageDialog(MicsSupport.findMainFrame(), "Error reading log file:\n'" + file + "'"
				+"\nThe error is: "+exception.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);		
	}
}
