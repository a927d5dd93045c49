/*
 * On an action, queues a CrcoInvokeTask on the Swing event thread instead of working in the
 * handler. That task later calls the panel's onCrcoSelected with its test button.
 */
package bch.mics.install;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

class CrcoInvokeListener implements ActionListener
{
	final SystemOptionsPanel panel;

	CrcoInvokeListener(SystemOptionsPanel panel)
	{
		this.panel = panel;
	}

	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		SwingUtilities.invokeLater(new CrcoInvokeTask(this));
	}
}
