/*
 * Shows a modal error dialog saying the status server could not open its port, with the exception
 * message; it is a Runnable so it can be posted to the Swing event queue.
 */
package bch.mics.report;

import javax.swing.JOptionPane;

class StartupErrorDialog implements Runnable
{
	final int port;
	final Exception ex;
	final WebServerManager w;
	
	StartupErrorDialog(WebServerManager w, int port, Exception ex)
	{
		this.w=w;
		this.port=port;
		this.ex=ex;
	}

	public void run()
	{
		JOptionPane.showMessageDialog(null, "Can't start mics status server on port "+port+
				"\nMake sure that your firewall allow MICS's java jre to open a serversocket on port "+port+
				"\nand that no other server is runing on that port.\n\n"+
				"Err: "+ex.getMessage(),"Error", JOptionPane.ERROR_MESSAGE);	
	}

}
