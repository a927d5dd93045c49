/*
 * Validates the TopSpin logfile folder typed into the path field and reports the outcome in a
 * status label. Checks run in order: empty text, folder existence, presence of a heliumlog file,
 * then that file's size and age.
 */
package bch.mics.administration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;

import javax.swing.JLabel;

import bch.utility.common.TimeUtil;
import bch.utility.dialog.calendar.FilePathField;

class LogfileCheckListener implements ActionListener {

	final FilePathField folderChooser;
	final List recentFolders;
	final JLabel statusLabel;
	final AdministrationPanel owner;

	LogfileCheckListener(AdministrationPanel owner, FilePathField folderChooser, List recentFolders, JLabel statusLabel)
	{	this.owner = owner;
		this.folderChooser = folderChooser;
		this.recentFolders = recentFolders;
		this.statusLabel = statusLabel;
	}

	/**
	 * The event argument is not read, so a null event is accepted.
	 */
	public void actionPerformed( ActionEvent e ){
		//Input validation		
		if( folderChooser.getPathField().getText().trim().length() == 0 ){
			// The hint about choosing a folder below appears only when recentFolders has entries.
			if( recentFolders.size() > 0 )
				statusLabel.setText( "Please specify the TopSpin logfile folder or select one below ..." );
			else statusLabel.setText( "Please specify the TopSpin logfile folder ..." );
		} else { 
			File folder = folderChooser.getFile();
			if( folder.exists()){
				File heliumlogFile = new File( folder, "heliumlog");
				if( heliumlogFile.exists()){
					// An existing but zero-length file is reported as empty rather than given an
					// age.
					if( heliumlogFile.length() == 0 ){
						statusLabel.setText( "File 'heliumlog' is empty" );
					}else{
						long time = heliumlogFile.lastModified();
						// Age is now minus lastModified; a file written 90000 ms ago passes 90000
						// to TimeUtil.formatElapsed.
						statusLabel.setText( "Last modified: "+
								TimeUtil.formatElapsed(System.currentTimeMillis()-time));
					}
				} else {
					// The folder path is appended only when the folder itself is not named
					// logfiles, compared case-insensitively.
					if( ! folder.getName().equalsIgnoreCase( "logfiles" ))
						statusLabel.setText( "File 'heliumlog' not present in folder "+folder );
					else statusLabel.setText( "File 'heliumlog' not present" );
				}
			} else {
				statusLabel.setText( "Folder is not existing" );
			}
		}
	}	

}
