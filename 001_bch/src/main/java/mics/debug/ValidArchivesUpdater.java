package mics.debug;

import java.util.List;

/**
 * Updates the archive viewer with the valid archives after the validation in the archive loader is done.
 *
 */
class ValidArchivesUpdater implements Runnable {
	final ArchiveValidator loader;
	final List validArchives;
	ValidArchivesUpdater(ArchiveValidator loader, List validArchives) {
		this.loader = loader;
		this.validArchives = validArchives;
	}
	@Override
	public void run() {
		// Runs on the event dispatch thread. setArchives adds these to the rows already shown
		// instead of replacing them.
		loader.owner.scanner.frame.archiveModel.setArchives(validArchives);
	}
}
