/*
 * Refills the URL pane from the template whenever the port spinner changes, using the current
 * HTTPS state for the protocol.
 */
package bch.mics.report;

import javax.swing.JTextPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class PortChangeListener implements ChangeListener {
    final StatusServerDialog dialog;
	private final JTextPane pane;
	private final String urlPrototype;
	
	PortChangeListener(final StatusServerDialog dialog, JTextPane pane, String urlPrototype) {
	    this.dialog = dialog;
		this.pane = pane;
		this.urlPrototype = urlPrototype;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		this.pane.setText(this.urlPrototype.replace("#port", "" + this.dialog.portSpinner.getValue()).replace("#protocol", this.dialog.httpsCheckBox.isSelected() ? "https" : "http"));
	}
}
