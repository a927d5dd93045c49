/*
 * Runs a connection test when the button is pressed. It asks the monitoring unit to activate with
 * the dialog as parent, then reports success or the IOException message. Other exception types are
 * not caught here.
 */
package bch.mics.monitoringunits.remote;

import bch.mics.monitoringunits.remote2.RemoteMonitoringUnit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JOptionPane;

class ConnectionTestListener implements ActionListener
{
	final RemoteMonitoringUnit monitor;
	final RemoteSettingsDialog dialog;
	ConnectionTestListener(RemoteSettingsDialog dialog, RemoteMonitoringUnit monitor)
	{
		this.dialog=dialog;
		this.monitor=monitor;
	}
	
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			monitor.activate(true,dialog);
			JOptionPane.showMessageDialog(
				dialog,
				"connection successful",
				"Connection Successful",
				JOptionPane.PLAIN_MESSAGE
			);
		}
		catch (IOException ex)
		{
			JOptionPane.showMessageDialog(
				dialog,
				"connection failed:\n"+ex.getMessage(),
				"Error",
				JOptionPane.ERROR_MESSAGE
			);
		}
	}
}
