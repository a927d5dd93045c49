/*
 * Handles a user request to check for updates: it builds the update-check dialog, then applies the
 * stored CHECK_FOR_UPDATE setting to the owning panel.
 */
package bch.mics.administration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import bch.mics.app.MicsApp;

/**
 * listener in case the user initiates a check for update
 *
 */
class CheckForUpdateListener implements ActionListener {
	
	final AdministrationPanel owner;
	
	CheckForUpdateListener(AdministrationPanel owner){
		this.owner = owner;
	}
	
    public void actionPerformed( ActionEvent e ){
    	new UpdateCheckDialog(MicsApp.getInstance().getConfig(), owner );
		// Read after the dialog is constructed and defaulting to "true" when absent; parseBoolean
		// gives false for any value other than a case-insensitive "true".
		boolean checkForUpdate = Boolean.parseBoolean(
			MicsApp.getInstance().getConfig().getProperty( "CHECK_FOR_UPDATE", "true" ));
		owner.checkForUpdates( checkForUpdate, false );
		if( checkForUpdate ){
			owner.startUpdateCheck();
		}else owner.stopUpdateCheck();
    }

}
