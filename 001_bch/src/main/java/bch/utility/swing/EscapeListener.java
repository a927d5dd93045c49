/*
 * Bound to releasing Escape in ProgressDialog; it cancels exactly as the Cancel button does.
 */
package bch.utility.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EscapeListener implements ActionListener {
	final ProgressDialog dialog;
	EscapeListener(ProgressDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public void actionPerformed(ActionEvent ae) {
		dialog.cancel();
	}
}
