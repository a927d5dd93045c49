/*
 * Handles closing of the remote-monitoring settings dialog. If the settings panel is still
 * editing, the user is asked whether to save, and yes calls toggleEdit. The dialog is then hidden
 * and disposed unless the panel is still editing.
 */
package bch.mics.administration;

import bch.mics.monitoringunits.remote.RemoteMonitoringPanel;
import bch.utility.resources.ResourceLoader;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

class SaveOnCloseListener extends WindowAdapter
/*--------------------------*/
{
	final RemoteMonitoringPanel settings;
	final JDialog dialog;
	final AdministrationPanel owner;

//--------------------------------------------------------------------------
	SaveOnCloseListener( AdministrationPanel panel, RemoteMonitoringPanel settings, JDialog dialog )
//--------------------------------------------------------------------------
	{
		super();
		this.owner= panel;
		this.settings= settings;
		this.dialog= dialog;
	}

//------------------------------------------------------
	public void windowClosing( WindowEvent e )
//------------------------------------------------------
	{
		super.windowClosing( e );

		if ( settings.isEditing() )
		{
			final int returnCode= JOptionPane.showConfirmDialog(
					dialog,
					"Do you want to save your changes?",
					"Save Settings",
					JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE,
					ResourceLoader.getInstance().getIcon( "bch/mics/pics/yes.gif" ) );

			if ( returnCode == JOptionPane.YES_OPTION )
			{
				settings.toggleEdit();
				// If toggleEdit left the panel in edit mode, the dialog stays open. Answering no,
				// or dismissing the question box, goes straight to closing without calling
				// toggleEdit.
				if ( settings.isEditing() )
				{
					return;
				}
			}
		}

		dialog.setVisible( false );
		dialog.dispose();
	}
}
