/*
 * Extracts a chosen archive into the system temp directory on a background thread, passing along
 * the updater's media-install flag. Any error appears in a dialog. The buttons and cursor are then
 * restored and the JVM exits, whether or not extraction succeeded.
 */
package bch.mics.updater;

import java.awt.Cursor;
import java.io.File;

import javax.swing.JOptionPane;

class ExtractThread extends Thread
{
	final MicsUpdater updater;
	final File file;
	ExtractThread(MicsUpdater updater, File file)
	{
		super();
		this.updater = updater;
		this.file = file;
	}
	@Override public void run()
	{
		super.run();
		try
		{
			// The temp file only serves to find the temp directory and is deleted straight away.
			File temp = File.createTempFile("micsdownload", "");
			File tempDir = temp.getParentFile();
			temp.delete();
			MicsUpdater.extractArchive(updater, updater.progressBar, file, tempDir, true, updater.mediaInstall);
		}
		catch (Exception e)
		{
			JOptionPane.showMessageDialog(updater, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		}
		finally
		{
			updater.okButton.setEnabled(true);
			updater.cancelButton.setEnabled(true);
			updater.setCursor(Cursor.getDefaultCursor());
		}
		System.exit(0);
	}
}
