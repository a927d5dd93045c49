/*
 * Opens the remote monitoring settings by calling showRemoteMonitoring on the administration panel
 * whenever its component fires an action; the event itself is not inspected.
 */
package bch.mics.administration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SettingsInvokeListener implements ActionListener
/*---------------------------*/
{
	final AdministrationPanel panel;

//-----------------------------------------------------------
	SettingsInvokeListener( AdministrationPanel panel )
//-----------------------------------------------------------
	{
		this.panel= panel;
	}

//-------------------------------------------------------
	public void actionPerformed( ActionEvent e )
//-------------------------------------------------------
	{
		panel.showRemoteMonitoring();
	}
}
