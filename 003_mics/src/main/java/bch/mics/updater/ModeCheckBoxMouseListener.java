/*
 * On mouse release over the attached control, selects the archive mode button, but only while that
 * button is enabled. A click on the control thus also switches to archive mode.
 */
package bch.mics.updater;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ModeCheckBoxMouseListener extends MouseAdapter
{
	final MicsUpdater updater;
	ModeCheckBoxMouseListener(MicsUpdater updater)
	{
		super();
		this.updater = updater;
	}
	@Override public void mouseReleased(MouseEvent ev)
	{
		if (updater.archiveModeButton.isEnabled()) updater.archiveModeButton.setSelected(true);
	}
}
