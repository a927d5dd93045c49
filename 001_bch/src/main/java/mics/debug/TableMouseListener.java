/*
 * Table mouse handler: a double click opens the single selected archive, and a popup trigger shows
 * the context menu.
 */
package mics.debug;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TableMouseListener extends MouseAdapter
{
	final DebugViewer frame;

	TableMouseListener(DebugViewer frame)
	{
		super();
		this.frame = frame;
	}

	@Override
	public void mouseClicked(MouseEvent e)
	{
		super.mouseClicked(e);

		if (e.getClickCount() == 2)
		{
			this.frame.openSelected();
		}
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
		super.mousePressed(e);
		// Checked on both press and release, because some platforms raise the popup trigger on
		// press and others on release.
		if (e.isPopupTrigger())
		{
			this.frame.showPopupMenu(e);
		}
	}

	@Override
	public void mouseReleased(MouseEvent e)
	{
		super.mouseReleased(e);
		if (e.isPopupTrigger())
		{
			this.frame.showPopupMenu(e);
		}
	}
}
