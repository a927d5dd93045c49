/*
 * Reacts to the HTTPS checkbox by switching the port to 8443 or 8080 and rewriting the URL pane.
 * When HTTPS is turned on, it also schedules the certificate notice.
 */
package bch.mics.report;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

class HttpsToggleListener implements ActionListener {
    final StatusServerDialog dialog;
	private final JTextPane pane;
	private final String urlPrototype;
	
	HttpsToggleListener(final StatusServerDialog dialog, JTextPane pane, String urlPrototype) {
	    this.dialog = dialog;
		this.pane = pane;
		this.urlPrototype = urlPrototype;
	}


	@Override
	public void actionPerformed(final ActionEvent e) {
		// Changing the spinner value may also fire PortChangeListener; the next line rewrites the
		// pane anyway from both current values.
		this.dialog.portSpinner.setValue(this.dialog.httpsCheckBox.isSelected() ? 8443 : 8080);
		this.pane.setText(this.urlPrototype.replace("#port", "" + this.dialog.portSpinner.getValue()).replace("#protocol", this.dialog.httpsCheckBox.isSelected() ? "https" : "http"));
		
		// invokeLater defers the notice until handling of this click has finished.
		if (this.dialog.httpsCheckBox.isSelected()) {
			// show the HTTPS certificate notice
			
	        SwingUtilities.invokeLater(new HowToDialogTask(this));
		}
	}
}
