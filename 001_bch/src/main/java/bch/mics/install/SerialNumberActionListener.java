/*
 * Starts a BIS download from the magnet and cryostat serial numbers, or shows a hint dialog
 * instead.
 */
package bch.mics.install;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class SerialNumberActionListener implements ActionListener
{
	final MagnetBisDownloadFrame dialog;

	SerialNumberActionListener(MagnetBisDownloadFrame dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		String serial = dialog.chSerialField.getText().trim();
		String cryostatSerial = dialog.cryostatSerialField.getText().trim();
		// Both serials are required after trimming, so one blank or whitespace-only field blocks
		// the download and shows the hint.
		if ( serial.length() > 0 && cryostatSerial.length() > 0 )
		{
			dialog.downloadByChAndCryostat(serial, cryostatSerial);
		}
		else
		{
			JOptionPane.showMessageDialog(dialog, "Please specify the serial numbers\nof your magnet and cryostat.\nIt can be found on the magnet type label.",
					"Serial Numbers", JOptionPane.PLAIN_MESSAGE);
		}
	}
}
