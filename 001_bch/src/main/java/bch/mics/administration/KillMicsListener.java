/*
 * Asks for a yes/no confirmation and, on Yes, shuts the application down and terminates the JVM.
 */
package bch.mics.administration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import bch.mics.app.MicsApp;
import bch.mics.ui.MainFrame;
import bch.utility.resources.ResourceLoader;

/**
 * Listener for command to kill the application
 * 
 *
 */
class KillMicsListener implements ActionListener {

	final AdministrationPanel owner;
	
	KillMicsListener(AdministrationPanel owner)
	{	this.owner = owner;
	}
	
	public void actionPerformed( ActionEvent e ){
		// OK_OPTION shares its value with YES_OPTION, so a Yes click proceeds; No or closing the
		// dialog does nothing.
		if( JOptionPane.showConfirmDialog(
			MainFrame.getInstance(),
			"Are you sure you want to kill MICS?\n" +
			"This will stop all logging and notification functions.",
			"Kill MICS", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
			ResourceLoader.getInstance().getIcon( "bch/mics/pics/cellconversioninvalid.gif" )) ==  JOptionPane.OK_OPTION ){
			try{
				MicsApp.getInstance().shutdown(); 
			} catch( Exception ex ){
				ex.printStackTrace();
			}finally{
				// In finally, so the process exits with status 0 even when shutdown throws; the
				// exception is only printed.
				System.exit( 0 );
			}
		}
	}
}
