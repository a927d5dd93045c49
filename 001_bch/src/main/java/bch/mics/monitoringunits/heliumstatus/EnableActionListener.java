/*
 * Marks the owning panel's unit as running whenever the bound action fires, by calling
 * setUnitRunning with true.
 */
package bch.mics.monitoringunits.heliumstatus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EnableActionListener implements ActionListener {

	EnableActionListener(HeliumStatusPanel ownerArg) {
		owner = ownerArg;
	}

	public void actionPerformed(ActionEvent e) {
		owner.setUnitRunning(true);
	}

	final HeliumStatusPanel owner;
}
