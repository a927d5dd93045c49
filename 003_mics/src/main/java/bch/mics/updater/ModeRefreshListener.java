/*
 * Passes every item change of the component it is attached to on to the updater's refresh,
 * ignoring the event details.
 */
package bch.mics.updater;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ModeRefreshListener implements ItemListener
{
	final MicsUpdater updater;
	ModeRefreshListener(MicsUpdater updater)
	{
		super();
		this.updater = updater;
	}
	@Override public void itemStateChanged(ItemEvent e)
	{
		updater.refresh();
	}
}
