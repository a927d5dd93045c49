/*
 * Receives poll results. A found router is applied later on the Swing event thread unless the
 * progress dialog was cancelled, and exhaustion simply closes the dialog.
 */
package bch.mics.install;

import bch.mics.net.PollListener;
import bch.mics.net.ProxyAddress;
import bch.utility.swing.ProgressDialog;

import javax.swing.SwingUtilities;

class RouterListener implements PollListener
{
	final ProgressDialog	dialog;

	final DataSourcePage		panel;

	RouterListener(DataSourcePage panel, ProgressDialog dialog)
	{
		this.panel = panel;
		this.dialog = dialog;
	}

	@Override
	public void onFound(ProxyAddress router)
	{
		if ( !dialog.isCancelled() )
		{
			SwingUtilities.invokeLater(new RouterDetectedTask(this, router));
		}
	}

	@Override
	public void onExhausted()
	{
		dialog.close();
	}
}
