/*
 * Switches the update-check dialog between view and edit mode through one toggle button. Selecting
 * it unlocks the check box and proxy fields, disables the connection test and marks the dialog as
 * changed. Deselecting it tries to save via applySettings and locks the fields again only if that
 * succeeds.
 */
package bch.mics.administration;

import bch.mics.config.MicsConfig;
import bch.utility.resources.ResourceLoader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JToggleButton;

class EditToggleListener implements ActionListener
/*---------------------*/
{
	final JToggleButton button;
	final MicsConfig properties;
	final UpdateCheckDialog dialog;

//---------------------------------------------------------------------------------------------------------
	EditToggleListener( UpdateCheckDialog dialog, JToggleButton button, final MicsConfig properties )
//---------------------------------------------------------------------------------------------------------
	{
		this.dialog= dialog;
		this.button= button;
		this.properties= properties;
	}

//---------------------------------------------
	public void actionPerformed( ActionEvent e )
//---------------------------------------------
	{
		if ( button.isSelected() )
		{
			dialog.changed= true;

			button.setIcon( ResourceLoader.getInstance().getIcon( "bch/mics/pics/save_small.gif" ) );
			button.setText( "Save" );
			dialog.checkForUpdate.setEnabled( true );
			dialog.proxyPanel.setProxyEnabled( true );
			dialog.testButton.setEnabled( false );
		}

		else if ( dialog.applySettings( properties ) )
		{
			dialog.changed= false;

			button.setIcon( ResourceLoader.getInstance().getIcon( "bch/mics/pics/change.gif" ) );
			button.setText( "Edit" );
			dialog.checkForUpdate.setEnabled( false );
			dialog.proxyPanel.setProxyEnabled( false );
			dialog.testButton.setEnabled( true );
		}
		else
		{
			// Saving failed, so the toggle is forced back to selected. The dialog stays in edit
			// mode with changed still true until the entries save or the dialog is closed.
			button.setSelected( true );
		}
	}
}
