/*
 * Background thread that downloads the BIS file for one number and parses it, then reports the
 * outcome to the dialog's controller. Once the user confirms the match, it hides and disposes the
 * dialog.
 */
package bch.mics.install;

import bch.mics.bis.parser.BisData;
import bch.utility.io.FileUtils;

import java.awt.Cursor;
import java.io.File;

import javax.swing.JOptionPane;

class BisFileLoader extends Thread
{
	final String bisNumber;

	final MagnetBisDownloadFrame dialog;

	BisFileLoader(MagnetBisDownloadFrame dialog, String bisNumber)
	{
		super();
		this.dialog = dialog;
		this.bisNumber = bisNumber;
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
			File bisFile = FileUtils.downloadToTempFile(bisNumber);
			BisData bisData = new BisData(bisFile);
			// A bad checksum reports failure but leaves the dialog open, so another number can be
			// tried.
			if ( !bisData.isCheckSumCorrect() )
			{
				dialog.controller.onLoadFailed();
				JOptionPane.showMessageDialog(dialog, "BIS file checksum is incorrect.\nPlease contact ACME support.",
						"No BIS File found", JOptionPane.PLAIN_MESSAGE);
			}
			else if ( MagnetBisDownloadFrame.confirmBisMatch(dialog, bisData) )
			{
				dialog.controller.onBisLoaded(bisFile, bisData);
				dialog.setVisible(false);
				dialog.dispose();
			}
		}
		catch ( Exception e )
		{
			dialog.controller.onLoadFailed();
			JOptionPane.showMessageDialog(dialog, "No BIS file could be found for the given number(s)", "No BIS File found", JOptionPane.PLAIN_MESSAGE);
		}
		finally
		{
			// Runs on every outcome, including a declined match, so both download buttons and the
			// cursor are always restored.
			dialog.chDownloadButton.setEnabled(true);
			dialog.deDownloadButton.setEnabled(true);
			dialog.setCursor(Cursor.getDefaultCursor());
		}
	}
}
