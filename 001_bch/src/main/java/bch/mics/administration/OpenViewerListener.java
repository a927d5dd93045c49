/*
 * Opens a new StatusServerDialog on every click, parented to the main frame and built from the
 * application config.
 */
package bch.mics.administration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import bch.mics.app.MicsApp;
import bch.mics.report.StatusServerDialog;
import bch.mics.ui.MainFrame;

/**
 * Listener which opens the Status Server Viewer
 *
 */
class OpenViewerListener implements ActionListener {
	
	final AdministrationPanel owner;
	
	OpenViewerListener( AdministrationPanel owner) {
		this.owner = owner;
	}
	
	public void actionPerformed( ActionEvent e ){
		// Each click creates a fresh dialog instance; no reference to it is kept here.
		new StatusServerDialog( MainFrame.getInstance(), MicsApp.getInstance().getConfig());
	}
	
}
