/*
 * Routes the window's close request to the dialog's close method, since the dialog ignores close
 * requests itself.
 */
package bch.mics.monitoringunits.remote;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogCloseListener extends WindowAdapter
{
	final ActivationRequestDialog dialog;

	DialogCloseListener(final ActivationRequestDialog dialog)
	{
		this.dialog = dialog;
	}
	
	@Override
	public void windowClosing(WindowEvent evt)
	{
		dialog.close();
	}
}
