/*
 * Chooser filter that shows directories, so the user can navigate, and files named heliumlog in
 * any letter case; all other files are hidden while it is active.
 */
package bch.mics.install;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class HeliumlogFileFilter extends FileFilter {

	HeliumlogFileFilter(AddPathListener owner) { this.owner = owner; }
	final AddPathListener owner;

	@Override
	public String getDescription() {
		return "TopSpin heliumlog";
	}

	@Override
	public boolean accept(File file) {
		return file.isDirectory() || file.getName().equalsIgnoreCase("heliumlog");
	}
}
