/*
 * Lets the user pick an installation archive in a zip-filtered file chooser. The archive's
 * absolute path goes into the archive field, and the version read from inside the archive is shown
 * beside it.
 */
package bch.mics.updater;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

import bch.mics.setup.MicsInstaller;

class OpenArchiveAction implements ActionListener
{
	final MicsUpdater updater;
	OpenArchiveAction(MicsUpdater updater)
	{
		super();
		this.updater = updater;
	}
	@Override
	public void actionPerformed(ActionEvent e)
	{
		JFileChooser jfc = new JFileChooser();
		jfc.setFileFilter(new ZipChooserFilter(updater));
		jfc.setDialogTitle("Choose a MICS Installation Archive");
		// A non-blank current path preselects that file, so the chooser opens on the archive
		// picked before.
		if (updater.archiveField.getText().trim().length() != 0)
		{
			jfc.setSelectedFile(new File(updater.archiveField.getText().trim()));
		}
		int fcRet = jfc.showOpenDialog(updater);
		if (fcRet == JFileChooser.APPROVE_OPTION)
		{
			File selFile = jfc.getSelectedFile();
			updater.archiveField.setText(selFile != null ? selFile.getAbsolutePath() : "");
			// Approving with no file leaves a blank path, and the version field is then cleared as
			// well.
			if (updater.archiveField.getText().trim().length() > 0)
			{
				File newFile = new File(updater.archiveField.getText().trim());
				String version = MicsInstaller.readVersionFile(newFile)[0];
				// A null version read from the archive shows as <invalid>, so the user sees the
				// file is not a usable archive.
				updater.archiveVersionField.setText(version != null ? version : "<invalid>");
			}
			else
			{
				updater.archiveVersionField.setText("");
			}
		}
	}
}
