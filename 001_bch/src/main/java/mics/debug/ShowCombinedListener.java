/*
 * Popup handler that extracts the archives captured when the menu opened, starting the
 * combined-plot path through DebugViewer.extractArchives.
 */
package mics.debug;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

class ShowCombinedListener implements ActionListener
{
	final DebugViewer frame;

	final List/*<ArchiveEntry>*/ archives;

	ShowCombinedListener(DebugViewer frame, List/*<ArchiveEntry>*/ archives)
	{
		this.frame = frame;
		this.archives = archives;
	}
	
	@Override
	public void actionPerformed(ActionEvent ev)
	{
		this.frame.extractArchives(this.archives);
	}
}
