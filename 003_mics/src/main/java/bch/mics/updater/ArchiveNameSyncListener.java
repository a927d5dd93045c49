/*
 * Keeps the destination archive name in step with the platform combo. On each change it enables
 * the install checkbox only when the chosen platform matches the running OS. It also swaps the
 * other platform's archive name in the destination path for the chosen one.
 */
package bch.mics.updater;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import bch.utility.common.DesktopUtil;
import bch.utility.common.StringUtil;

class ArchiveNameSyncListener implements ItemListener
{
	final MicsUpdater updater;
	ArchiveNameSyncListener(MicsUpdater updater)
	{
		super();
		this.updater = updater;
	}
	@Override public void itemStateChanged(ItemEvent e)
	{
		boolean selWin32 =  updater.platformCombo.getSelectedItem().toString().equalsIgnoreCase("Win32");
		// Example: choosing Linux on a Windows host compares false with true, so install is
		// disabled.
		updater.installCheckBox.setEnabled(selWin32 == DesktopUtil.isWindows());

		String otherFilename = "mics_" + (selWin32 ? "linux" : "win32") + "_v" + updater.version.trim() + ".zip";
		String filename = "mics_" + updater.platformCombo.getSelectedItem().toString().toLowerCase() + "_v" + updater.version.trim() + ".zip";
		// For version 2.1 with Win32 chosen, a path holding mics_linux_v2.1.zip is rewritten to
		// mics_win32_v2.1.zip. Paths without the other name stay as they are.
		if (updater.destinationField.getText().toLowerCase().indexOf(otherFilename) >= 0)
		{
			String newPath = StringUtil.replaceAll(updater.destinationField.getText(), otherFilename, filename);
			updater.destinationField.setText(newPath);
		}
	}
}
