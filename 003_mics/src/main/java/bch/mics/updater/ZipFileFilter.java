/*
 * Accepts file names ending in .zip in any letter case. The directory argument and the updater
 * reference play no part in the decision.
 */
package bch.mics.updater;

import java.io.File;
import java.io.FilenameFilter;

class ZipFileFilter implements FilenameFilter
{
	final MicsUpdater updater;
	ZipFileFilter(MicsUpdater updater)
	{
		super();
		this.updater = updater;
	}
	@Override
	public boolean accept(File dir, String name)
	{
		return name.toLowerCase().endsWith(".zip");
	}
}
