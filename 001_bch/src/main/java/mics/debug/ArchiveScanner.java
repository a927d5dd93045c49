package mics.debug;

import bch.utility.concurrent.BatchUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Background scan of the archive folder; the cursor and browse button are reset however the scan
 * ends.
 */
class ArchiveScanner extends Thread
{
	final DebugViewer frame;

	ArchiveScanner(DebugViewer archiveDebugViewer)
	{
		super();
		this.frame = archiveDebugViewer;
	}

	public void run()
	{
		super.run();

		try
		{
			// do actual work here..
			File folder = new File(this.frame.folderField.getText().trim());

			// perform multi-threaded file system scan
			Vector/*<ArchiveEntry>*/ archives = new Vector();	// synchronized
			this.frame.collectArchives(folder, archives);

			// split into chunks of 10 each, process these with 32 parallel threads
			ExecutorService es = Executors.newFixedThreadPool(32);
			List/*<Future<ArchiveEntry>>*/ futures = new ArrayList();
			// 25 archives give batches of 10, 10 and 5, each submitted as one ArchiveValidator
			// task.
			BatchUtils.split(archives, 10).forEach(new ScanBatchConsumer(this, futures, es));

			// wait for all tasks to finish
			BatchUtils.awaitAll(es, 600, null, futures);

		}
		catch (Exception e)
		{
			JOptionPane.showMessageDialog(frame, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		}
		finally
		{
			// In finally so the UI is reset on the event thread even after an error.
			SwingUtilities.invokeLater(new ResetCursorTask(this));
		}
	}
}
