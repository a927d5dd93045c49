/*
 * Browse button handler that calls DebugViewer.chooseFolder, which may start a new folder scan.
 */
package mics.debug;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BrowseFolderListener implements ActionListener
{
	final DebugViewer frame;

	BrowseFolderListener(DebugViewer debugViewer)
	{
		this.frame = debugViewer;
	}

	@Override
	public void actionPerformed(ActionEvent ev)
	{
		this.frame.chooseFolder();
	}
}
