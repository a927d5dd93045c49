/*
 * Button handler that passes every click straight to the updater's install method, without looking
 * at the event.
 */
package bch.mics.updater;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InstallButtonAction implements ActionListener
{
	final MicsUpdater updater;
	InstallButtonAction(MicsUpdater updater)
	{
		super();
		this.updater = updater;
	}
	@Override
	public void actionPerformed(ActionEvent e)
	{
		updater.install();
	}
}
