/*
 * Forwards a button press to the owning panel, handing over the pressed button so the panel can
 * show its popup menu.
 */
package bch.mics.monitoringunits.heliumstatus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

class ButtonListener implements ActionListener {

	ButtonListener(HeliumStatusPanel ownerArg, JButton buttonArg) {
		owner = ownerArg;
		button = buttonArg;
	}

	public void actionPerformed(ActionEvent e) {
		owner.showPopupMenu(button);
	}

	final HeliumStatusPanel owner;
	final JButton button;
}
