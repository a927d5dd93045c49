/*
 * Runnable that DebugViewer.openSelected posts to the event thread; it opens one archive's file in
 * an ArchiveViewer.
 */
package mics.debug;

class ArchiveViewTask implements Runnable
{
	final DebugViewer frame;

	ArchiveViewTask(DebugViewer archiveDebugViewer, ArchiveEntry archive)
	{
		this.frame = archiveDebugViewer;
		this.archive = archive;
	}

	final ArchiveEntry archive;

	public void run()
	{
		new ArchiveViewer(this, this.archive.file);
	}
}
