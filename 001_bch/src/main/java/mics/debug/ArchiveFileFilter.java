package mics.debug;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Chooser filter for MICS archives: folders, so the user can navigate, and zip files.
 */
class ArchiveFileFilter extends FileFilter {

	ArchiveFileFilter(MicsArchiveViewer owner) { this.owner = owner; }
	final MicsArchiveViewer owner;

	@Override
	public String getDescription() {
		return "MICS Archive (*.zip)";
	}

	@Override
	public boolean accept(File file) {
		return file.isDirectory() || file.getName().toLowerCase().endsWith(".zip");
	}
}
