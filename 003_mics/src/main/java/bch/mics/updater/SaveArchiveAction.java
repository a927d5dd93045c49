/*
 * Opens a zip-filtered save dialog for the download destination and writes the chosen absolute
 * path into the destination field. Cancelling leaves the field unchanged.
 */
package bch.mics.updater;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

class SaveArchiveAction implements ActionListener
{
	final MicsUpdater updater;
	SaveArchiveAction(MicsUpdater updater)
	{
		super();
		this.updater = updater;
	}
	@Override
	public void actionPerformed(ActionEvent e)
	{
		JFileChooser jfc = new JFileChooser();
		jfc.setFileFilter(new ZipChooserFilter(updater));
		jfc.setDialogTitle("Choose Destination Archive");
		if (updater.destinationField.getText().trim().length() == 0)
		{
			// With a blank field the dialog suggests a name built from the platform and version.
			// For example, Win32 and version 2.1 give mics_win32_v2.1.zip.
			String filename = "mics_" + updater.platformCombo.getSelectedItem().toString().toLowerCase() + "_v" + updater.version.trim() + ".zip";
			jfc.setSelectedFile(new File(filename));
		}
		else
		{
			jfc.setSelectedFile(new File(updater.destinationField.getText().trim()));
		}
		int fcRet = jfc.showSaveDialog(updater);
		if (fcRet == JFileChooser.APPROVE_OPTION)
		{
			File selFile = jfc.getSelectedFile();
			updater.destinationField.setText(selFile != null ? selFile.getAbsolutePath() : "");
		}
	}
}
