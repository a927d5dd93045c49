/*
 * Runs the dialog's update-server connection test on the event thread and reports the outcome in a
 * message box. A plain success message shows if testConnection returns, and an error dialog with
 * the exception text shows if it throws IOException.
 */
package bch.mics.administration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JOptionPane;

class ConnectionTestListener implements ActionListener
/*---------------------------*/
{
	final UpdateCheckDialog dialog;

//-------------------------------------------------------
	ConnectionTestListener( UpdateCheckDialog dialog )
//-------------------------------------------------------
	{
		this.dialog= dialog;
	}

//----------------------------------------------------------
	public void actionPerformed( ActionEvent e )
//----------------------------------------------------------
	{
		try
		{
			dialog.testConnection();
			JOptionPane.showMessageDialog(
					dialog,
					"connection successful",
					"Connection Successful",
					JOptionPane.PLAIN_MESSAGE );
		}
		catch ( IOException x )
		{
			// The message comes from testConnection, which replaces any underlying cause with one
			// fixed server-unreachable text.
			JOptionPane.showMessageDialog( dialog,
					"connection failed:\n\n" + x.getMessage(),
					"Error",
					JOptionPane.ERROR_MESSAGE );
		}
	}
}
