/*
 * Opens the stored path with DesktopUtil.openBrowser on a click, provided a communication manager
 * item was supplied.
 */
package bch.mics.administration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import bch.mics.bsms.BsmsCommunicationManager;
import bch.utility.common.DesktopUtil;

/**
 * Helper to open a path via the desktop
 */
class OpenPathListener  implements ActionListener {

	final BsmsCommunicationManager item;
	final String path;
	final AdministrationPanel owner;
	
	OpenPathListener( AdministrationPanel owner, BsmsCommunicationManager item, String path ){
		this.owner = owner;
		this.item = item;
		this.path = path;
	}

	public void actionPerformed( ActionEvent e ){
		// A null item makes the click a no-op even when a path is set, and a null path does the
		// same.
		if( item == null )return;
		if( path != null ){
			try{
				// Failures to open are printed to the console and not reported to the user.
				DesktopUtil.openBrowser( path );
			}catch( Exception ex ){ ex.printStackTrace(); }
		} 
	}
}
