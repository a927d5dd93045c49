package bch.mics.administration;

import bch.mics.email.ui.JacConnection;
import bch.mics.monitor.MonitorManager;
import bch.utility.common.DesktopUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JOptionPane;

class ConnectionCheckListener implements ActionListener {

	/**
	 * True uses the main JAC service; false uses the auxiliary one, requested with the flag set.
	 */
	final boolean sendDirect; //if false send it using AUX
	final AdministrationPanel window;
	ConnectionCheckListener(AdministrationPanel window, boolean sendDirect) {
		this.window= window;
		this.sendDirect= sendDirect;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		JacConnection con = null;
		// An IOException leaves con null and so ends in the error dialog below.
		try {
			con= (this.sendDirect)? MonitorManager.getInstance2().getJacService(): MonitorManager.getInstance2().getAuxJacService(true);
		} catch (IOException e1) {
		}
		if (con==null) {
			JOptionPane.showMessageDialog(this.window, "The connection to the JAC cannot be established", "Connection Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// A null connection info opens nothing and shows no message.
		String url= con.getConnectionInfo();
		if (url!=null) {
			int port= con.getPort();
			url= url+":"+port;
			try {
				DesktopUtil.openBrowser(url);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}

	}
}
