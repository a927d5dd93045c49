/*
 * On click, opens the remote settings dialog for the panel's monitor with the config and the
 * panel's address summary. It then refreshes the panel's activation status from the config.
 */
package bch.mics.monitoringunits.remote;

import bch.mics.config.MicsConfig;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RunSequenceListener implements ActionListener
{
	final MicsConfig config;
	final RemoteMonitoringPanel panel;

	RunSequenceListener(final RemoteMonitoringPanel panel, final MicsConfig config) { this.panel = panel; this.config = config;}
	
	@Override
	public void actionPerformed(ActionEvent e) 
	{
		new RemoteSettingsDialog(panel.monitor, config, panel, panel.summarizeAddress());
		panel.updateActivationStatus(config);
	}
}
