/*
 * Unlike PanelInvokeListener, calls showExtendedSettings with the stored panel directly inside the
 * action handler, with no deferral to a later event-thread turn.
 */
package bch.mics.install;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

class PanelRefreshListener implements ActionListener
{
	final JPanel panel;

	final DataSourcePage ow;

	PanelRefreshListener(DataSourcePage ow, JPanel panel)
	{
		this.ow = ow;
		this.panel = panel;
	}

	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		ow.showExtendedSettings(panel);
	}
}
