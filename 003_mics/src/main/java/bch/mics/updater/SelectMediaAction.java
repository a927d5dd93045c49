/*
 * Lets the user choose a directory on external media and looks for a version file in it through
 * the updater. The media path and version fields are then filled in from what is found.
 */
package bch.mics.updater;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

import bch.mics.setup.MicsInstaller;

class SelectMediaAction implements ActionListener
{
	final MicsUpdater updater;
	SelectMediaAction(MicsUpdater updater)
	{
		super();
		this.updater = updater;
	}
	@Override public void actionPerformed(ActionEvent e)
	{
		JFileChooser jfc = new JFileChooser();
		// Only directories can be chosen, because the media is a folder tree and not an archive.
		jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		jfc.setDialogTitle("Select External Media");
		if (updater.mediaField.getText().trim().length() != 0)
		{
			// A non-blank current path opens the chooser in that directory.
			jfc.setCurrentDirectory(new File(updater.mediaField.getText().trim()));
		}
		int fcRet = jfc.showOpenDialog(updater);
		if (fcRet == JFileChooser.APPROVE_OPTION)
		{
			File selFile = jfc.getSelectedFile();
			updater.mediaField.setText(selFile != null ? selFile.getAbsolutePath() : "");
			if (updater.mediaField.getText().trim().length() > 0)
			{
				File newFile = new File(updater.mediaField.getText().trim());
				File versionFile = updater.findVersionFile(newFile);
				if (versionFile.exists())
				{
					String version = MicsInstaller.parseVersionLine(versionFile)[0];
					updater.mediaVersionField.setText(version != null ? version : "<invalid>");
					// When a version file is found, the media path is replaced by the directory
					// that holds it, which may differ from the one chosen.
					updater.mediaField.setText(versionFile.getParent());
				}
				else
				{
					// Without a version file the chosen path is kept, and the version field shows
					// the marker text.
					updater.mediaVersionField.setText("<no version.txt>");
				}
			}
			else
			{
				updater.mediaVersionField.setText("");
			}
		}
	}
}
