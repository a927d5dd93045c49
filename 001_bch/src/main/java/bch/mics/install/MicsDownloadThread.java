/*
 * Background thread that downloads the MICS archive for the current OS through a resolved proxy
 * and verifies its signature. It then passes the archive to UpdateManager to install from the temp
 * directory. Any exception ends the run and queues an error dialog on the Swing event thread. In
 * every case, a task that hides the progress bar is queued afterwards.
 */
package bch.mics.install;

import bch.mics.config.MicsConfig;
import bch.mics.net.ProxyConfigurator;
import bch.mics.ui.MainFrame;
import bch.mics.update.UpdateManager;
import bch.utility.common.DesktopUtil;
import bch.utility.net.HttpUtil;

import java.io.File;
import java.net.Proxy;
import java.net.URL;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

final class MicsDownloadThread extends Thread
{
	final MicsConfig proxyConfig;

	final JProgressBar progressBar;

	final MainFrame installer;

	final boolean overwrite;

	MicsDownloadThread(String name, MicsConfig config, JProgressBar progressBar, MainFrame installer, boolean overwrite)
	{
		super(name);
		this.proxyConfig = config;
		this.progressBar = progressBar;
		this.installer = installer;
		this.overwrite = overwrite;
	}

	/**
	 * @see java.lang.Thread#run()
	 */
	@Override
	public void run()
	{
		super.run();
		try
		{
			Proxy proxy = ProxyConfigurator.resolveProxy(proxyConfig, "https://bis.vendor.example");
			File archiveFile = File.createTempFile("micsdownload", ".zip");
			UpdateManager.setProgress(progressBar, 0, "Downloading MICS archive...");
			boolean isWindows = DesktopUtil.isWindows();
			// Chooses the archive variant: win32 on Windows, linux on every other OS.
			String osKeyword = isWindows ? "win32" : "linux";
			URL micsUrl = new URL("https://bis.vendor.example/micsapp/micsdownload.php?os=" + osKeyword);
			long maxBytes = 80000000L;
			HttpUtil.downloadFile(micsUrl, proxy, archiveFile, new DownloadProgressListener(this));
			byte[] signature = UpdateManager.fetchSignature(isWindows);
			UpdateManager.verifySignature(progressBar, archiveFile, signature);
			// A temp file is created and deleted only to find the system temp directory, which
			// becomes the extraction target.
			File tempFile = File.createTempFile("micsdownload", "");
			File downloadTempDirectory = tempFile.getParentFile();
			tempFile.delete();
			System.out.println("extracting temporary to " + downloadTempDirectory);
			// The archive is not deleted here, so it is scheduled for removal when the JVM exits.
			archiveFile.deleteOnExit();
			UpdateManager.installArchive(installer, progressBar, archiveFile, downloadTempDirectory, false, overwrite);
		}
		catch ( Exception e )
		{
			SwingUtilities.invokeLater(new DownloadErrorTask(this, e));
		}
		finally
		{
			SwingUtilities.invokeLater(new HideProgressTask(this));
		}
	}
}
