/*
 * Opens the file chooser's current directory, as a string, in the system file browser through
 * FileFilterPanel.openInExplorer.
 */
package bch.utility.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenFolderListener implements ActionListener {

	OpenFolderListener(OptionsMenuListener panel) {
		owner = panel;
	}

	final OptionsMenuListener owner;

	public void actionPerformed(ActionEvent e) {
		FileFilterPanel.openInExplorer(""+owner.chooser.getCurrentDirectory());
	}
}
