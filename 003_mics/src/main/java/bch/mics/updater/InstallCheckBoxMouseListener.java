/*
 * On mouse release over the attached control, selects the download mode button, but only while
 * that button is enabled. A click on the control thus also switches to download mode.
 */
package bch.mics.updater;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class InstallCheckBoxMouseListener extends MouseAdapter
{
	final MicsUpdater updater;
	InstallCheckBoxMouseListener(MicsUpdater updater)
	{
		super();
		this.updater = updater;
	}
	@Override public void mouseReleased(MouseEvent ev)
	{
		if (updater.downloadModeButton.isEnabled()) updater.downloadModeButton.setSelected(true);
	}
}
