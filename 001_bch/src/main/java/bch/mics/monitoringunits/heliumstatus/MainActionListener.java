/*
 * Asks the owning panel to enable its field sweep whenever the bound action fires; nothing else
 * happens here.
 */
package bch.mics.monitoringunits.heliumstatus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainActionListener implements ActionListener {

	MainActionListener(HeliumStatusPanel ownerArg) {
		owner = ownerArg;
	}

	public void actionPerformed(ActionEvent e) {
		owner.enableFieldSweep();
	}

	final HeliumStatusPanel owner;
}
