package mics.debug;

import java.io.File;
import java.io.FileFilter;

/**
 * Folder scan filter: subfolders, so the scan goes on below them, and zip files, each a candidate
 * archive.
 */
class ArchiveFolderFilter implements FileFilter {

	ArchiveFolderFilter(DebugViewer owner) { this.owner = owner; }
	final DebugViewer owner;

	@Override
	public boolean accept(File file) {
		return file.isDirectory() || file.getName().toLowerCase().endsWith(".zip");
	}
}
