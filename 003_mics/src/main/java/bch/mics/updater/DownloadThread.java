/*
 * Downloads the installation archive on a background thread while DownloadProgressListener moves
 * the progress bar. It picks a destination file, fetches the archive for the platform chosen in
 * the combo and checks it against the expected hash. It then either extracts it for install or
 * opens its folder and reports where it was saved. A run that completes ends the JVM through
 * System.exit. After an error, the message is shown and the bar is reset.
 */
package bch.mics.updater;

import java.awt.Cursor;
import java.awt.Desktop;
import java.io.File;
import java.net.URL;

import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

import bch.utility.common.DesktopUtil;
import bch.utility.net.HttpUtil;

class DownloadThread extends Thread
{
	final MicsUpdater updater;
	DownloadThread(MicsUpdater updater)
	{
		super();
		this.updater = updater;
	}
	@Override public void run()
	{
		super.run();
		MicsUpdater u = updater;
	    JProgressBar pb = updater.progressBar;
		// An empty or blank destination field yields null, which is then replaced by a temporary
		// file whose path is written back into the field.
		File zipFile = updater.destinationField.getText().trim().length() > 0 ? new File(updater.destinationField.getText().trim()).getAbsoluteFile() : null;
		try
		{
			if (zipFile == null)
			{
				zipFile = File.createTempFile("micsdownload", ".zip");
				updater.destinationField.setText(zipFile.getAbsolutePath());
			}
			MicsUpdater.setProgress(pb, 5, "Downloading MICS archive...");
			
			boolean win32 = updater.platformCombo.getSelectedItem().toString().equalsIgnoreCase("Win32");
			String os = win32 ? "win32" : "linux";
			URL url = new URL("https://downloads.example/micsapp/micsdownload.php?os=" + os);
			long contentSize = 80000000L;
			HttpUtil.downloadFile(url, null, zipFile, new DownloadProgressListener(this, pb));
			byte[] hash = MicsUpdater.getExpectedHash(win32);
			// Verification comes before the install branch, so extraction starts only after this
			// call returns.
			MicsUpdater.verifyArchive(updater.progressBar, zipFile, hash);
			
			if (updater.installCheckBox.isSelected())
			{
				// This temporary file exists only to find the system temp directory and is deleted
				// at once. The archive is extracted into that directory.
				File temp = File.createTempFile("micsdownload", "");
				File tempDir = temp.getParentFile();
				temp.delete();
				System.out.println("extracting temporary to " + tempDir);
				zipFile.deleteOnExit();
				MicsUpdater.extractArchive(u, pb, zipFile, tempDir, true, false);	
			}
			else
			{
				MicsUpdater.setProgress(pb, 100, "Done.");
				if (DesktopUtil.isDesktopAvailable() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN))
				{
					Desktop.getDesktop().open(zipFile.getParentFile());
				}
				JOptionPane.showMessageDialog(updater,
						zipFile.getName() + " successfully downloaded to\n" + zipFile.getParentFile(),
						"Download Successful", JOptionPane.INFORMATION_MESSAGE);
			}
			// Exiting here ends the JVM, so the finally block below runs only when an exception
			// was caught.
			System.exit(0);
		}
		catch (Exception e)
		{
			JOptionPane.showMessageDialog(updater, "Download Error:\n" + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
			// The bar goes back to zero so a retry starts from an empty bar.
			MicsUpdater.setProgress(pb, 0, "0%");
		}
		finally
		{
			// Re-enabling both buttons and restoring the cursor lets the user try again after a
			// failed download.
			updater.okButton.setEnabled(true);
			updater.cancelButton.setEnabled(true);
			updater.setCursor(Cursor.getDefaultCursor());
			
			if (zipFile != null)
			{
				zipFile.deleteOnExit();
				zipFile.delete();
			}
		}
	}
}
