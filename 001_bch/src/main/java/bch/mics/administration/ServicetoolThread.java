/*
 * Background thread that runs JacServiceTool.startServiceTool with the progress dialog and
 * connection it was given; the caller chooses the thread name.
 */
package bch.mics.administration;

import bch.mics.email.ui.JacConnection;
import bch.mics.email.ui.JacServiceTool;
import bch.utility.swing.ProgressDialog;

/**
 * Thread class starting the servicetool
 * 
 *
 */
class ServicetoolThread extends Thread {
	final ProgressDialog progressWindow;
	final JacConnection jac;
	final ServicetoolStartListener listener;
	
	ServicetoolThread(ServicetoolStartListener listener, String name, ProgressDialog progressWindow, JacConnection jac ){
		super( name );
		this.listener = listener;
		this.progressWindow = progressWindow;
		this.jac = jac;
	}
	
	@Override
	public void run(){
		// Runs on this thread, so the event thread is not blocked while the tool starts.
		JacServiceTool.startServiceTool( progressWindow, jac );
	}
}
