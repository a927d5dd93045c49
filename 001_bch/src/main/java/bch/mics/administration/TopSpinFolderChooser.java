/*
 * Dialog button panel whose close action keeps the dialog open until the chosen folder exists and
 * contains a heliumlog file. Otherwise it shows an information message with an example path that
 * differs between Windows and other systems.
 */
package bch.mics.administration;

import java.io.File;

import javax.swing.JOptionPane;

import bch.utility.common.DesktopUtil;
import bch.utility.swing.DialogButtonPanel;
import bch.utility.dialog.calendar.FilePathField;

class TopSpinFolderChooser extends DialogButtonPanel {
	
	final FilePathField folderChooser;
	final AdministrationPanel owner2;
	
	TopSpinFolderChooser(AdministrationPanel owner2, Object iFrame, boolean modal, boolean bInit,
			String closeText,
			FilePathField folderChooser)
	{
		super(iFrame, modal, bInit, closeText );
		this.owner2 = owner2;
		this.folderChooser = folderChooser;
	}
	
	@Override
	protected void close(){
		// getFile is dereferenced directly, so the field must return a non-null File here.
		File folder = folderChooser.getFile();
		if( folder.exists() &&
				new File( folder, "heliumlog").exists()){
			// Only a valid folder reaches super.close; the other branch leaves the dialog open for
			// another choice.
			super.close();
		}else{
			JOptionPane.showMessageDialog( owner2,
"No file 'heliumlog' exists in folder\n"+folder+"\n\n"+
"Please select a valid TopSpin logfile folder\n"+
"e.g. "+(DesktopUtil.isWindows() ? "c:\\program files\\topspin\\prog\\logfiles": "/opt/topspin/prog/logfiles" ),
"Invalid Path To TopSpin Logfile", JOptionPane.INFORMATION_MESSAGE );
		}
	}

}
