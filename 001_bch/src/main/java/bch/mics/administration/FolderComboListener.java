/*
 * Keeps the path field in step with the folder combo by writing the selected item into the
 * FilePathField whenever the selection changes.
 */
package bch.mics.administration;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.JComboBox;

import bch.utility.dialog.calendar.FilePathField;

class FolderComboListener  implements ItemListener {

	final FilePathField folderChooser;
	final JComboBox folderCombo;
	final AdministrationPanel owner;
	
	FolderComboListener( AdministrationPanel owner, FilePathField folderChooser, JComboBox folderCombo)
		{	this.owner = owner;
			this.folderChooser = folderChooser;
			this.folderCombo = folderCombo;
		}
	
	@Override
	public final void itemStateChanged( ItemEvent e ){
		// The cast assumes the combo holds only File items; a change fires both a deselect and a
		// select event, and each reads the current selection.
		folderChooser.setFile( (File)folderCombo.getSelectedItem());
	}

}
