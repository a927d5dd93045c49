/*
 * On click, turns remote activation off through the panel, fetching the application's config at
 * that moment rather than at construction.
 */
package bch.mics.monitoringunits.remote;

import bch.mics.app.MicsApp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisableActionListener implements ActionListener
{
	final MicsApp app;
	final RemoteMonitoringPanel panel;

	DisableActionListener(final RemoteMonitoringPanel panel, final MicsApp app) 
	{ 
		this.panel = panel; 
		this.app = app;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) 
	{
		panel.setActivation(false, app.getConfig());
	}
}
