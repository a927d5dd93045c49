/*
 * Runs on the event thread after extraction. It picks the entry with the latest creationTime from
 * the extractor's full list, opens one CombinedPlotsFrame for it with the map of extracted
 * folders, and then clears the viewer's wait cursor.
 */
package mics.debug;

import java.awt.Cursor;
import java.util.Iterator;
import java.util.Map;

class NewestArchiveOpener implements Runnable
{
	final ArchiveExtractor extractor;

	final Map/* <File, ArchiveEntry> */fileToArchive;

	NewestArchiveOpener(ArchiveExtractor archiveExtractor, Map/* <File, ArchiveEntry> */toOpen)
	{
		this.extractor = archiveExtractor;
		this.fileToArchive = toOpen;
	}

	public void run()
	{
		// find newest
		ArchiveEntry newest = null;
		Iterator it1 = this.extractor.archives.iterator();
		while (it1.hasNext())
		{
			ArchiveEntry next = (ArchiveEntry) it1.next();
			if (newest == null)
			{
				newest = next;
			}
			else
			{
				// The comparison is strict, so when two times are equal the entry earlier in the
				// list wins.
				if (next.creationTime.after(newest.creationTime))
				{
					newest = next;
				}
			}
		}

		// open plot for newest archive
		new CombinedPlotsFrame(newest, this.fileToArchive);

		this.extractor.frame.setCursor(Cursor.getDefaultCursor());
	}
}
