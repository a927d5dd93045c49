/*
 * Routes the window close button of the settings dialog to confirmClose, which may prompt to save
 * or keep the dialog open. The dialog itself does nothing on close.
 */
package bch.mics.monitoringunits.remote;

import bch.mics.config.MicsConfig;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogCloseAdapter extends WindowAdapter 
{
	final MicsConfig settings;
	final RemoteSettingsDialog dialog;
	DialogCloseAdapter(RemoteSettingsDialog dialog, MicsConfig config)
	{
		this.dialog=dialog;
		this.settings=config;
	}
	public void windowClosing(WindowEvent e)
	{
		dialog.confirmClose(settings);
	}
}
