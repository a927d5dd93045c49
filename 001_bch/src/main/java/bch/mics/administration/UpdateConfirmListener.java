/*
 * Asks the user to confirm an update; on Yes it disables the owner's update button and shows the
 * update progress for the application config.
 */
package bch.mics.administration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import bch.mics.app.MicsApp;
import bch.mics.install.InstallHelper2;
import bch.mics.ui.MainFrame;
import bch.utility.resources.ResourceLoader;

/**
 * this listener confirms a call for update
 *
 */
class UpdateConfirmListener implements ActionListener {

	final MainFrame frame;
	final AdministrationPanel owner;
	
	UpdateConfirmListener( AdministrationPanel owner, MainFrame frame ){
		this.owner = owner;
		this.frame = frame;
	}
	
	@Override
	public void actionPerformed( ActionEvent e ){	
		// OK_OPTION equals YES_OPTION, so only Yes proceeds; No or closing the dialog leaves
		// everything unchanged.
		if( JOptionPane.showConfirmDialog(
				owner,
				"Do you want to update your MICS version now?",
		"Update MICS Version", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
		ResourceLoader.getInstance().getIcon( "bch/mics/pics/yes.gif" )) ==  JOptionPane.OK_OPTION ){
			// Disabled before the progress is shown, so the button cannot be clicked again while
			// the update runs.
			owner.updateButton.setEnabled( false );
			InstallHelper2.showUpdateProgress(frame, MicsApp.getInstance().getConfig(), true );
		}
	}
	
}
