package bch.mics.archive.ui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Chooser filter for the support archive: folders and "*.zip".
 */
class ZipFileFilter extends FileFilter {

	@Override
	public boolean accept(File f) {
		return f.isDirectory() || f.getName().toLowerCase().endsWith(".zip");
	}

	@Override
	public String getDescription() {
		return "ZIP archive";
	}
}
