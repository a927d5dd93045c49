/*
 * Turns byte counts reported during a download into a percentage on the given progress bar, and
 * always answers that the download is not cancelled.
 */
package bch.mics.updater;

import javax.swing.JProgressBar;

import bch.utility.net.ProgressCallback;

class DownloadProgressListener implements ProgressCallback
{
	final JProgressBar bar;
	final DownloadThread download;
	DownloadProgressListener(DownloadThread download, JProgressBar bar)
	{
		this.download = download;
		this.bar = bar;
	}
	@Override
	public void onProgress(long numBytesDownloaded)
	{
		long contentSize = 80000000;
		// The product is taken as a long so large counts do not overflow int. For example,
		// 40,000,000 bytes gives 100*40000000/80000000 = 50.
		int percentDone = (int) (100L * numBytesDownloaded / contentSize);
		MicsUpdater.setProgress(bar, percentDone, "Downloading MICS archive...");
	}
	@Override
	public boolean isCancelled()
	{
		return false;
	}
	
}
