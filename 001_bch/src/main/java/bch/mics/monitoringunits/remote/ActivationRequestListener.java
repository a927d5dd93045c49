/*
 * Handles the request-code button of the settings dialog. It refuses when no contact summary was
 * given and enforces a wait time stored in the configuration. It then opens the activation request
 * dialog. When that dialog returns true, it switches the settings dialog into edit mode and queues
 * a task that focuses the code field.
 */
package bch.mics.monitoringunits.remote;

import bch.mics.app.MicsApp;
import bch.mics.config.MicsConfig;
import bch.mics.monitoringunits.remote2.RemoteMonitoringUnit;
import bch.utility.resources.ResourceLoader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

class ActivationRequestListener implements ActionListener
{
	final String contactSummary;
	final MicsConfig settings;
	final RemoteMonitoringUnit monitor;
	final RemoteSettingsDialog dialog;
	ActivationRequestListener(RemoteSettingsDialog dialog, String contactSummary, MicsConfig config, RemoteMonitoringUnit monitor)
	{
		this.dialog=dialog;
		this.contactSummary=contactSummary;
		this.settings=config;
		this.monitor=monitor;
	}
	
	public void actionPerformed(ActionEvent e)
	{
		// A null summary means the mandatory contact fields were not filled in, so no request
		// dialog is opened.
		if(contactSummary==null)
		{
			JOptionPane.showMessageDialog(
				dialog,
				"Please fill out the mandatory address/contact fields\nbefore requesting an activation code.",
				"Missing Data",
				JOptionPane.PLAIN_MESSAGE,
				ResourceLoader.getInstance().getIcon("bch/mics/pics/process.png")
			);
			return;
		}
		try
		{
			// The property holds an epoch time in milliseconds; a missing value gives 0, so the
			// check passes. A non-numeric value throws, and the catch below shows its message.
			long nextRequestTime = Long.parseLong(settings.getProperty("REMOTEMON_ACT_REQ_NEXT","0"));
			if(System.currentTimeMillis()<nextRequestTime)
			{
				// Seconds left, rounded down: 10,500 ms remaining gives 10 and blocks, while 800
				// ms remaining gives 0 and lets the request through.
				long s = (nextRequestTime-System.currentTimeMillis())/1000;
				if(s>0) throw new IOException("A request was already sent.\nNext request possible in "+s+"s.");
			}

			if(ActivationRequestDialog.showDialog(dialog,monitor, MicsApp.getInstance().isRemoteMonitoringActive(),contactSummary)==true)
			{
				if(!dialog.editToggle.isSelected())
				{
					// doClick fires EditToggleListener, so the code field is already enabled when
					// the focus task runs.
					dialog.editToggle.doClick();
				}
				
				SwingUtilities.invokeLater(new FocusCodeFieldTask(this));
			}
		}
		catch(Exception ex)
		{
			JOptionPane.showMessageDialog(
				dialog,
				"Note:\n"+ex.getMessage(),
				"Error",
				JOptionPane.PLAIN_MESSAGE,
				ResourceLoader.getInstance().getIcon("bch/mics/pics/process.png")
			);
		}
	}
}
