/*
 * Converts byte counts from a download into a percentage of a fixed 80,000,000-byte estimate and
 * pushes it to the downloader's progress bar. It never requests cancellation.
 */
package bch.mics.install;

import bch.mics.update.UpdateManager;
import bch.utility.net.ProgressCallback;

class DownloadProgressListener implements ProgressCallback
{
	final MicsDownloadThread downloader;

	DownloadProgressListener(MicsDownloadThread downloader)
	{
		this.downloader = downloader;
	}

	/**
	 * @see bch.utility.net.ProgressCallback#onProgress(long)
	 */
	@Override
	public void onProgress(long downloadedByteCount)
	{
		// The product is computed in long, so large counts do not overflow before the division.
		// For example, 20,000,000 bytes gives 25, and counts beyond the estimate give values above
		// 100.
		final int downloadProgressPercent = (int) (100L * downloadedByteCount / 80000000L);
		final String progressTxt = "Downloading MICS archive...";
		UpdateManager.setProgress(downloader.progressBar, downloadProgressPercent, progressTxt);
	}

	/**
	 * @see bch.utility.net.ProgressCallback#isCancelled()
	 */
	@Override
	public boolean isCancelled()
	{
		return false;
	}
}
