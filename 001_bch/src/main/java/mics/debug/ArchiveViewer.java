/*
 * Archive viewer that, once analysis starts, adds the base class's tempDir to the debug frame's
 * folders so the folder is deleted on window close.
 */
package mics.debug;

import java.io.File;

class ArchiveViewer extends MicsArchiveViewer
{
	final ArchiveViewTask task;

	ArchiveViewer(ArchiveViewTask archiveViewTask, File arc)
	{
		super(arc);
		this.task = archiveViewTask;
	}


	@Override
	void startAnalysis()
	{
		super.startAnalysis();
		this.task.frame.folders.add(this.tempDir);	// register for cleanup
	}
}
