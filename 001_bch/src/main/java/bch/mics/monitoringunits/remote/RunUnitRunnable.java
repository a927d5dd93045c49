/*
 * Runs one monitoring cycle, then refreshes the panel's last-contact display from its result.
 */
package bch.mics.monitoringunits.remote;

class RunUnitRunnable implements Runnable
{
	final RemoteMonitoringPanel panel;
	
	RunUnitRunnable(final RemoteMonitoringPanel panel) { this.panel = panel; }
	
	@Override
	public void run()
	{
		panel.monitor.readData();
		panel.refreshLastContact();
	}
}
