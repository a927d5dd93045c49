/*
 * Forces a retransmission, but only after the service password check returns true. An
 * AuthenticationException shows an invalid-password warning, and a plain false result does
 * nothing.
 */
package bch.mics.monitoringunits.remote;

import bch.mics.MicsSupport;
import bch.mics.config.MicsConfig;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.naming.AuthenticationException;
import javax.swing.JOptionPane;

class RetransmitListener implements ActionListener
{
	final MicsConfig settings;
	final RemoteSettingsDialog dialog;
	
	RetransmitListener(RemoteSettingsDialog dialog, MicsConfig config)
	{
		this.dialog=dialog;
		this.settings=config;
	}
	
	public void actionPerformed(ActionEvent e) 
	{
		boolean pwOK=false;
		
		//check password
		try
		{
			pwOK = MicsSupport.checkServicePassword(dialog.retransmitButton);
		}
		catch(AuthenticationException ex)
		{
			JOptionPane.showMessageDialog(dialog,"The password is not valid","Invalid Service Password",JOptionPane.WARNING_MESSAGE,null);
		}
		
		if(pwOK==true)
		{
			dialog.owner.forceRetransmit(dialog,settings,true);
		}
	}
}
