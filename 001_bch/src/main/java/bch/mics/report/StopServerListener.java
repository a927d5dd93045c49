/*
 * Stops the status server, re-enables Start, the port spinner and the HTTPS box, disables Stop,
 * and refreshes the status label.
 */
package bch.mics.report;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StopServerListener implements ActionListener {
    final StatusServerDialog dialog;
	
	StopServerListener(final StatusServerDialog dialog) {
	    this.dialog = dialog;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		WebServerManager.getInstance().stop();
		this.dialog.startButton.setEnabled(true);
		this.dialog.stopButton.setEnabled(false);
		this.dialog.portSpinner.setEnabled(true);
		this.dialog.httpsCheckBox.setEnabled(true);
		this.dialog.refreshStatus();
	}
}
