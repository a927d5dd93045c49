/*
 * Drives the Edit/Save toggle of the settings dialog. By the time the listener runs, the toggle
 * has already flipped, so selected means entering edit mode and deselected means saving.
 */
package bch.mics.monitoringunits.remote;

import bch.mics.app.MicsApp;
import bch.mics.config.MicsConfig;
import bch.utility.resources.ResourceLoader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditToggleListener implements ActionListener
{
	final MicsConfig settings;
	final RemoteSettingsDialog dialog;
	EditToggleListener(RemoteSettingsDialog dialog, MicsConfig config)
	{
		this.dialog=dialog;
		this.settings=config;
	}
	
	public void actionPerformed(ActionEvent e) 
	{
		if(dialog.editToggle.isSelected())
		{
			// Marking the dialog dirty makes closing prompt to save; connection test and
			// retransmission stay off while values are unsaved.
			dialog.dirty=true;
			dialog.editToggle.setIcon(ResourceLoader.getInstance().getIcon("bch/mics/pics/save_small.gif"));
			dialog.editToggle.setText("Save");
			dialog.settingsPanel.setProxyEnabled(true);
			dialog.testConnectionButton.setEnabled(false);
			dialog.retransmitButton.setEnabled(false);
			dialog.codeField.setEnabled(true);
		}
		else
		{
			if(dialog.saveActivationCode(settings)==true)
			{
				dialog.dirty=false;
				dialog.editToggle.setIcon(ResourceLoader.getInstance().getIcon("bch/mics/pics/change.gif"));
				dialog.editToggle.setText("Edit");
				dialog.settingsPanel.setProxyEnabled(false);
				dialog.testConnectionButton.setEnabled(true);
				// Retransmission is offered again only if remote monitoring is active.
				dialog.retransmitButton.setEnabled(MicsApp.getInstance().isRemoteMonitoringActive());
				dialog.codeField.setEnabled(false);
			}
			else
			{
				// The save failed, so the toggle is put back to selected and the dialog stays in
				// edit mode with dirty still true.
				dialog.editToggle.setSelected(true);
			}
		}
	}
}
