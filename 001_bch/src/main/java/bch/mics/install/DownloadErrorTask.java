/*
 * Shows an error dialog over the main frame reporting a failed MICS update, with a manual update
 * script and the exception's message. A null message appears as the text null.
 */
package bch.mics.install;

import bch.mics.MicsSupport;

import javax.swing.JOptionPane;

class DownloadErrorTask implements Runnable
{
	final Exception error;

	final MicsDownloadThread downloader;

	DownloadErrorTask(MicsDownloadThread downloader, Exception error)
	{
		this.downloader = downloader;
		this.error = error;
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run()
	{
		JOptionPane.showMessageDialog(MicsSupport.findMainFrame(),
				"Error updating MICS.\n"
						+ "Try to update MICS manually using the script [MICS_HOME]/micsupdate\n\n"
						+ "Error message: " + error.getMessage(),
				"Error", JOptionPane.ERROR_MESSAGE);
	}
}
