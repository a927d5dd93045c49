/*
 * Accepts a path only when it is a directory, the same test that DirectoryFilter applies.
 */
package bch.mics.install;

import java.io.File;
import java.io.FileFilter;

final class SubdirectoryFilter implements FileFilter
{
	/**
	 * @see java.io.FileFilter#accept(java.io.File)
	 */
	@Override
	public boolean accept(File pathname)
	{
		return pathname.isDirectory();
	}
}
