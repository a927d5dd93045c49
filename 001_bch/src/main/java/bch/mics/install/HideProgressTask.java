/*
 * Hides the downloader's progress bar; it is queued on the Swing event thread after every download
 * attempt.
 */
package bch.mics.install;

class HideProgressTask implements Runnable
{
	final MicsDownloadThread downloader;

	HideProgressTask(MicsDownloadThread downloader)
	{
		this.downloader = downloader;
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run()
	{
		downloader.progressBar.setVisible(false);
	}
}
