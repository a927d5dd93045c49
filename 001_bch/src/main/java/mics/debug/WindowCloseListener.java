/*
 * On window closing, deletes the viewer's registered temp folders before the frame's exit-on-close
 * handling ends the program.
 */
package mics.debug;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener extends WindowAdapter
{
	final DebugViewer frame;

	WindowCloseListener(DebugViewer frame)
	{
		super();
		this.frame = frame;
	}

	@Override
	public void windowClosing(WindowEvent ev)
	{
		this.frame.cleanupTempDirs();
		super.windowClosing(ev);
	}
}
