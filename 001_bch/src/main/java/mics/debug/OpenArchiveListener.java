/*
 * Popup handler for the open item; it opens an archive only when exactly one table row is
 * selected.
 */
package mics.debug;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenArchiveListener implements ActionListener
{
	final DebugViewer frame;

	OpenArchiveListener(DebugViewer frame)
	{
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent ev)
	{
		this.frame.openSelected();
	}
}
