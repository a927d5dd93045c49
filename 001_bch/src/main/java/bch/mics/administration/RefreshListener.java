/*
 * Button listener that asks the owning administration panel to show its configuration again each
 * time the action fires.
 */
package bch.mics.administration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshListener implements ActionListener {


	final AdministrationPanel window;

	RefreshListener(AdministrationPanel window) {
		this.window = window;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		this.window.showConfiguration();

	}
}
