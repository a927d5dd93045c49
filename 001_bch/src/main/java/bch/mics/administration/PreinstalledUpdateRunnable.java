/*
 * Runnable that, once the user confirms, hands a preinstalled installer to
 * UpdateManager.installArchive, using the system temp directory as the download folder. Any
 * failure is logged, printed and shown in an error dialog.
 */
package bch.mics.administration;

import bch.mics.MicsSupport;
import bch.mics.ui.MainFrame;
import bch.mics.update.UpdateManager;
import bch.utility.resources.ResourceLoader;

import java.io.File;

import javax.swing.JOptionPane;

/**
 * this runnable is used to start a newly installed update archive within the application
 *
 */
class PreinstalledUpdateRunnable implements Runnable {

	final File archive;
	final File installer;
	final AdministrationPanel owner;
	
	PreinstalledUpdateRunnable( AdministrationPanel owner, File archive, File installer )
	{	this.owner = owner;
		this.archive = archive;
		this.installer = installer;
	}
	
	/**
	 * The confirmation is parented to the owning panel and names the detected archive; only Yes
	 * continues.
	 */
	@Override
	public void run(){		
		// ask to start updater
		if( JOptionPane.showConfirmDialog(
				owner,
				"A new MICS version was detected in\n"+archive+"\n\nDo you want to update your MICS version now?",
				"Update MICS Version", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
				ResourceLoader.getInstance().getIcon( "bch/mics/pics/yes.gif" )) ==  JOptionPane.OK_OPTION ){
			try{
				// createTempFile makes a real file only so its parent reveals the platform temp
				// directory; the probe file is deleted right away.
				File tempFile = File.createTempFile("micsdownload", "");
				File downloadFolder = tempFile.getParentFile();
				tempFile.delete();
				// The installer file is what is installed; the archive appears only in the
				// confirmation text.
				UpdateManager.installArchive( MainFrame.getInstance(), null, installer, downloadFolder, false, false );
			}catch( Exception ex ){
				MicsSupport.log( "Error starting updater for preinstalled archive: "+ex.getMessage());
				ex.printStackTrace();
				JOptionPane.showMessageDialog( owner,
						"Error starting updater", "Error", JOptionPane.PLAIN_MESSAGE, null );
			}
		}
	}
	
}
