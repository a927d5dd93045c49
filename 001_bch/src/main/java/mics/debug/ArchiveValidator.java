package mics.debug;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.SwingUtilities;

/**
 * Validates the selected archives in a worker thread (i.e. tests if the zip contains the 
 * required entries and paths) and eventually updates the list in the archive model.
 * 
 */
class ArchiveValidator implements Callable {
	final ScanBatchConsumer owner;
	final List archives;
	ArchiveValidator(ScanBatchConsumer owner, List archives) {
		this.owner = owner;
		this.archives = archives;
	}
	@Override
	public Object call() {
		List validatedArchives = new ArrayList();
		for	(Iterator archivesIter = archives.iterator(); archivesIter.hasNext(); ) {
			ArchiveEntry entry = (ArchiveEntry) archivesIter.next();
			try {
				entry.load();
				validatedArchives.add(entry);
			} catch	(Exception e) {
				System.err.println("skipping invalid zip: " + entry.file.getAbsolutePath() + ": " + e.getMessage());
			}
		}
		// The table model is Swing state, so the result goes to the event dispatch thread instead
		// of being returned; call always yields null.
		SwingUtilities.invokeLater(new ValidArchivesUpdater(this, validatedArchives));
		return null;
	}
}
