/*
 * Starts the status server with the dialog's port and HTTPS choice, then locks Start, the port and
 * the HTTPS box while it runs. On failure it logs the error and shows a message box.
 */
package bch.mics.report;

import bch.mics.MicsSupport;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class StartServerListener implements ActionListener {
    final StatusServerDialog dialog;
	
	StartServerListener(final StatusServerDialog dialog) {
	    this.dialog = dialog;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		// Turns the model's Number into an int by way of its text form.
		int port = Integer.parseInt("" + this.dialog.portModel.getNumber());
		boolean https = this.dialog.httpsCheckBox.isSelected();
		
		try {
			WebServerManager.getInstance().start(port, https);
			// The controls are switched only after start returns without throwing, so a failed
			// start leaves them unchanged.
			this.dialog.startButton.setEnabled(false);
			this.dialog.stopButton.setEnabled(true);
			this.dialog.portSpinner.setEnabled(false);
			this.dialog.httpsCheckBox.setEnabled(false);
		}
		catch (Exception ex) {
			MicsSupport.log("Can't start mics status server on port " + port + ": " + ex.getMessage());
			JOptionPane.showMessageDialog(this.dialog,
					"Can't start mics status server on port " + port + 
					"\nMake sure that your firewall allow MICS's java jre to open a serversocket on port " + port + 
					"\nand that no other server is runing on that port." + 
					"\n\nErr: " + ex.getMessage(),
					"Error",
					JOptionPane.ERROR_MESSAGE);
			// The finally block still runs after this return, so the status label updates on both
			// success and failure.
			return;
		}
		
		finally {
			this.dialog.refreshStatus();
		}
	}
}
