/*
 * Opens the remote settings dialog for the panel's monitor with the config and address summary. It
 * then refreshes the panel's activation status.
 */
package bch.mics.monitoringunits.remote;

import bch.mics.config.MicsConfig;

class RunSequenceRunnable implements Runnable
{
	final MicsConfig config;
	final RemoteMonitoringPanel panel;

	RunSequenceRunnable(final RemoteMonitoringPanel panel, MicsConfig config) 
	{ 
		this.panel = panel; 
		this.config = config;
	}
	
	@Override
	public void run() 
	{
		new RemoteSettingsDialog(panel.monitor, config, panel, panel.summarizeAddress());
		panel.updateActivationStatus(config);
	}
}
