/*
 * Accepts every directory and any file named version.txt, whatever its letter case. All other
 * files are rejected.
 */
package bch.mics.updater;

import java.io.File;
import java.io.FileFilter;

class VersionFileFilter implements FileFilter
{
	final MicsUpdater updater;
	VersionFileFilter(MicsUpdater updater)
	{
		super();
		this.updater = updater;
	}
	@Override public boolean accept(File file) { return (file.isDirectory() || file.getName().equalsIgnoreCase("version.txt")) ; }
}
