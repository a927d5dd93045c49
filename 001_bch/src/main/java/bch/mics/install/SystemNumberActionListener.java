/*
 * Starts a BIS download by system number when deSystemField holds non-blank text. Otherwise it
 * shows a dialog explaining where to find the number.
 */
package bch.mics.install;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class SystemNumberActionListener implements ActionListener
{
	final MagnetBisDownloadFrame dialog;

	SystemNumberActionListener(MagnetBisDownloadFrame dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		String sn = dialog.deSystemField.getText().trim();
		// The text is trimmed first, so whitespace alone counts as missing.
		if ( sn.length() > 0 )
		{
			dialog.downloadByDeSystem(sn);
		}
		else
		{
			JOptionPane.showMessageDialog(dialog, "Please specify the system number of your magnet.\nIt can be found on the type label and has the form 'BRxxxxxxxxx'.", "System Number", JOptionPane.PLAIN_MESSAGE);
		}
	}
}
