package bch.mics.install;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows folders and the settings exports (*.export) in the import dialog.
 */
class ExportFileFilter extends FileFilter {

	@Override
	public String getDescription() {
		return "MICS export (*.export)";
	}

	@Override
	public boolean accept(File file) {
		return file.isDirectory() || file.getName().toLowerCase().endsWith(".export");
	}
}
