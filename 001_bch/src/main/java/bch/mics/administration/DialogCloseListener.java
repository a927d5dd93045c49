/*
 * Routes the close request of the update-check dialog to confirmAndClose, so closing always goes
 * through the save-changes prompt. The dialog uses DO_NOTHING_ON_CLOSE, so this listener is the
 * path by which a window close hides and disposes it.
 */
package bch.mics.administration;

import bch.mics.config.MicsConfig;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogCloseListener extends WindowAdapter
/*----------------------*/
{
	final MicsConfig properties;
	final UpdateCheckDialog dialog;

//--------------------------------------------------------------------------------------------
	DialogCloseListener( UpdateCheckDialog dialog, MicsConfig properties )
//--------------------------------------------------------------------------------------------
	{
		super();

		this.dialog= dialog;
		this.properties= properties;
	}

//--------------------------------------------------
	public void windowClosing( WindowEvent e )
//--------------------------------------------------
	{
		dialog.confirmAndClose( properties );
	}
}
