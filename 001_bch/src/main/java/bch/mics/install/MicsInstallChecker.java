package bch.mics.install;

import bch.mics.MicsConstants;
import bch.mics.MicsSupport;
import bch.utility.common.DesktopUtil;

import java.io.File;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JOptionPane;

/**
 * Checker for MICS installation
 */
public final class MicsInstallChecker
{
	/**
	 * Paths are relative to the mics folder. Only the first entry is checked.
	 */
	private static String[]	bisFilePaths	= { "bis/bisdata.dat" };

	/**
	 * Check whether MICS is installed in a valid and writable folder.
	 * 
	 * @param showDialog
	 *          whether a dialog popup is visible, otherwise no dialog is shown
	 * @return true if a valid instance of mics has been found
	 */
	public static boolean checkInstalled(boolean showDialog)
	{
		// A missing home gives a fixed message and is not logged. Every other problem is logged
		// and, if requested, shown.
		File micsHome = MicsSupport.getMicsHome();

		if ( micsHome == null || !micsHome.exists() )
		{
			if ( showDialog )
			{
				JOptionPane.showMessageDialog(MicsSupport.findMainFrame(),
						"MICS is currently not installed.\n\nPlease log on as an Administrator\nand install mics from the CD", "MICS",
						JOptionPane.INFORMATION_MESSAGE);
			}
			return false;
		}

		String problemTxt = validateInstallFolder(micsHome);
		if ( problemTxt != null )
		{
			MicsSupport.log(" " + problemTxt);
			if ( showDialog )
			{
				JOptionPane.showMessageDialog(MicsSupport.findMainFrame(), problemTxt, "MICS", JOptionPane.ERROR_MESSAGE);
			}
			return false;
		}

		return true;
	}

	/**
	 * Validate that the install folder is valid
	 * 
	 * @param micsFolder
	 *          the folder to validate
	 * @return null if valid, error message otherwise
	 */
	public static String validateInstallFolder(File micsFolder)
	{
		if ( micsFolder == null )
		{
			return "MICS folder not defined.";
		}

		if ( !micsFolder.exists() )
		{
			return "MICS folder not existing: " + micsFolder;
		}

		// The folder must be named "mics". Windows matches case-insensitively; other systems need
		// the exact case.
		if ( DesktopUtil.isWindows() )
		{
			if ( !micsFolder.getName().equalsIgnoreCase("mics") )
			{
				return "MICS folder name " + micsFolder + " is not \"mics\"";
			}
		}
		else
		{
			if ( !micsFolder.getName().equals("mics") )
			{
				return "MICS folder name " + micsFolder + " is not \"mics\"";
			}
		}

		File bisFile = new File(micsFolder, bisFilePaths[0]);
		if ( !bisFile.exists() )
		{
			return "The mics folder " + micsFolder + " doesn't contain the BIS file";
		}

		// "jre" and "mservice" are skipped at every depth, because the excludes are passed down
		// the recursion.
		if ( !canWriteRecursively(micsFolder, "jre", "mservice") )
		{
			return micsFolder
					+ "\n\nYou don't have the permission to write\nto the mics directory and its subdirectories.\n\nPlease have your system administrator establish\nthe appropriate permissions for you.";
		}

		return null;
	}

	/**
	 * Depth-first. Stops at the first directory without write access. When listFiles returns null,
	 * the directory counts as having no subdirectories.
	 */
	private static boolean canWriteRecursively(File dir, String... excludes)
	{
		if ( !canWriteInDir(dir) )
		{
			if ( MicsConstants.verbose )
			{
				System.out.println("canWriteInDir FALSE for " + dir);
			}
			return false;
		}

		boolean result = true;

		Set<String> exclNames = new TreeSet<String>();
		if ( excludes != null )
		{
			exclNames.addAll(Arrays.asList(excludes));
		}
		File[] subs = dir.listFiles(new DirectoryFilter());
		if ( subs != null )
		{
			for ( File sub : subs )
			{
				if ( exclNames.contains(sub.getName()) )
				{
					result = true;
				}
				else
				{
					result = canWriteRecursively(sub, excludes);
				}
				if ( !result )
				{
					break;
				}
			}
		}

		return result;
	}

	// is this supported on a mac?
	private static boolean canWriteInDir(File dir)
	{
		File tempFile = null;
		try
		{
			// create a temp file in the given location which is deleted when the program exits
			// if the user and/or program does not have write permission to the directory an exception is
			// thrown
			tempFile = File.createTempFile(("X" + System.nanoTime()), ("Y" + System.nanoTime()), dir);
			if ( tempFile == null )
			{
				return false;
			}

			if ( !tempFile.exists() )
			{
				return false;
			}

			// This is a fallback in case the delete below fails.
			tempFile.deleteOnExit();

			if ( !tempFile.canWrite() )
			{
				return false;
			}

			// The probe also requires the delete to succeed. A file that can be created but not
			// removed fails it.
			if ( tempFile.delete() )
			{
				return true;
			}

			return false;
		}
		catch ( Exception ignore )
		{
			ignore.printStackTrace();
			return false;
		}
	}
}
