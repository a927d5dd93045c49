/*
 * Unpacks each selected archive into its own new folder under the system temp directory on a
 * background thread, then hands the results to the event thread. Each created folder is added to
 * the viewer's folders list, so closing the window deletes it. Extracted roots are gathered in a
 * map keyed by folder, and NewestArchiveOpener receives that map plus this extractor, whose
 * archives list it scans for the newest entry.
 */
package mics.debug;

import bch.utility.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

class ArchiveExtractor extends Thread
{
	final List/* <ArchiveEntry> */archives;

	ArchiveExtractor(DebugViewer archiveDebugViewer, List/* <ArchiveEntry> */archives)
	{
		super();
		this.frame = archiveDebugViewer;
		this.archives = archives;
	}

	final DebugViewer frame;

	public void run()
	{
		super.run();

		Map/* <File, ArchiveEntry> */toOpen = new TreeMap(); // sorted by file

		Iterator it = this.archives.iterator();
		while (it.hasNext())
		{
			ArchiveEntry arc = (ArchiveEntry) it.next();

			// determine temp archive file name
			String filePrefix = "micsdownload";

			// determine temp recipe dir
			File dir = null;
			try
			{
				// The temp file exists only to find the temp directory and is deleted right away.
				File tempFile = File.createTempFile(filePrefix, "");
				File archive = tempFile.getParentFile();
				tempFile.delete();
				if (archive.isDirectory())
				{
					// The current time in milliseconds keeps folder names apart; a folder that
					// already exists is reused rather than failing.
					dir = new File(archive, "micsdebug" + System.currentTimeMillis());
					if (!dir.exists() && !dir.mkdir())
					{
						throw new IOException("cannot create dir " + dir);
					}

					System.out.println("extracting files for analysis to " + dir);

					// Registered before unzipping, so a partly extracted folder is still removed
					// on close.
					this.frame.folders.add(dir); // register for cleanup on close

					FileUtils.unzipFiltered(arc.file, dir, CombinedPlotsFrame.REQUIRED_PATHS);	// unzip only the required files

					toOpen.put(new File(dir, "mics"), arc);
				}
				else
				{
					throw new IOException(archive + " is not a directory");
				}
			}
			catch (Exception e)
			{
				// A failed archive is left out of the map and the loop goes on with the next one.
				MicsArchiveViewer.cleanup(dir);
				JOptionPane.showMessageDialog(this.frame, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				e.printStackTrace();
			}

		}

		// open all in one window
		SwingUtilities.invokeLater(new NewestArchiveOpener(this, toOpen));
	}
}
