package bch.mics.bis;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Chooser filter for BIS files: folders, "*.bis" and "*.dat" (MICS keeps its copy as
 * bis/bisdata.dat, and the editor adds ".dat" to new names).
 */
public class BisFileFilter extends FileFilter {

	@Override
	public boolean accept(File f) {
		String name = f.getName().toLowerCase();
		return f.isDirectory() || name.endsWith(".bis") || name.endsWith(".dat");
	}

	@Override
	public String getDescription() {
		return "BIS files (*.bis, *.dat)";
	}
}
