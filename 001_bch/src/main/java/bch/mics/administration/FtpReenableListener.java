/*
 * Clears the FTP-deactivated flag in the shared config and logs the change. It then tells the user
 * a restart is needed and shuts the application down.
 */
package bch.mics.administration;

import bch.mics.MicsSupport;
import bch.mics.app.MicsApp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class FtpReenableListener implements ActionListener
/*-------------------------*/
{
	final AdministrationPanel owner;

//----------------------------------------------------
	FtpReenableListener( AdministrationPanel owner )
//----------------------------------------------------
	{
		this.owner= owner;
	}

//-----------------------------------------------------------
	public void actionPerformed( ActionEvent e )
//-----------------------------------------------------------
	{
		MicsApp.getInstance().getConfig().setProperty( "IsN2LiquefierFTPDeactivated", "false" );
		MicsApp.getInstance().getConfig().onConfigChanged();

		MicsSupport.log( "RE-ENABLED FTP Connection to CRCO" );

		// confirmation and shutdown
		JOptionPane.showMessageDialog(
				owner,
				"MICS needs to be restarted in order to activate this setting.\n\n" +
						"MICS will shutdown now, please restart MICS.",
				"Settings Changed",
				JOptionPane.INFORMATION_MESSAGE
		);

		// The finally block makes the process exit with status 0 even if shutdown throws, so the
		// setting takes effect only on the next start.
		try
		{
			MicsApp.getInstance().shutdown();
		}
		finally
		{
			System.exit( 0 );
		}
	}
}
