/*
 * On an action, queues a PanelInvokeTask on the Swing event thread, so the handler returns at
 * once. The task later calls testBsmsConnection with the stored panel.
 */
package bch.mics.install;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

class PanelInvokeListener implements ActionListener
{
	final JPanel panel;

	final DataSourcePage ow;

	PanelInvokeListener(DataSourcePage ow, JPanel panel)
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
		SwingUtilities.invokeLater(new PanelInvokeTask(this));
	}
}
