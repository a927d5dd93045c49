/*
 * Starts the service tool: picks a JAC connection, shows an error dialog if none is available, and
 * otherwise starts a named background thread that runs the tool with a progress dialog.
 */
package bch.mics.administration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JOptionPane;

import bch.mics.email.ui.JacConnection;
import bch.mics.monitor.MonitorManager;
import bch.mics.ui.MainFrame;
import bch.utility.swing.ProgressDialog;

/**
 * Listener class for startup of the servicetool
 * 
 *
 */
class ServicetoolStartListener implements ActionListener {

	final boolean forceNew;
	final AdministrationPanel owner;
	
	ServicetoolStartListener( AdministrationPanel owner, boolean forceNew ){
		this.owner = owner;
		this.forceNew = forceNew;
	}
	
	@Override
	public void actionPerformed( ActionEvent e ){
		JacConnection jac = null;
		try{
			// forceNew selects getJacService, otherwise getAuxJacService(true); an IOException is
			// swallowed and leaves jac null, which leads to the error dialog below.
			jac = forceNew ?
					MonitorManager.getInstance().getJacService() : 
						MonitorManager.getInstance().getAuxJacService( true );
		}catch( IOException ex ){}
				
		if( jac == null ){
			JOptionPane.showMessageDialog( owner,
					"The connection to the JAC cannot be established", "Connection Error", JOptionPane.ERROR_MESSAGE );
			return;
		}
		ProgressDialog progressWindow = new ProgressDialog( MainFrame.getInstance(), "Servicetool Starter" );
		// The thread name is servicetool_starter_ followed by the JAC system type, and the tool
		// itself runs off the event thread.
		new ServicetoolThread(this, "servicetool_starter_"+jac.getSystemType(), progressWindow, jac ).start();
	}
									
}
