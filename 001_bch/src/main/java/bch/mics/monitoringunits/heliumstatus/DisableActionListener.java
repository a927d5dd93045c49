/*
 * Marks the owning panel's unit as not running whenever the bound action fires, by calling
 * setUnitRunning with false.
 */
package bch.mics.monitoringunits.heliumstatus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisableActionListener implements ActionListener {

	DisableActionListener(HeliumStatusPanel ownerArg) {
		owner = ownerArg;
	}

	public void actionPerformed(ActionEvent e) {
		owner.setUnitRunning(false);
	}

	final HeliumStatusPanel owner;
}
