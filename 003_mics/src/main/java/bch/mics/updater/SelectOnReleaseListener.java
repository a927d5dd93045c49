package bch.mics.updater;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// selects the button on mouse release when it is enabled
class SelectOnReleaseListener extends MouseAdapter
{
	final MicsUpdater updater;
	SelectOnReleaseListener(MicsUpdater updater)
	{
		super();
		this.updater = updater;
	}
	@Override public void mouseReleased(MouseEvent ev)
	{
		// Only the media mode button is targeted. A disabled button is left unselected.
		if (updater.mediaModeButton.isEnabled()) updater.mediaModeButton.setSelected(true);
	}
}
