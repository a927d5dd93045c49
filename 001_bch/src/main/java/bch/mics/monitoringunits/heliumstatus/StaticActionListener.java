/*
 * Calls the panel's static showRefillProcedure on each action; no state of the owning panel
 * instance is involved.
 */
package bch.mics.monitoringunits.heliumstatus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StaticActionListener implements ActionListener {

	StaticActionListener(HeliumStatusPanel ownerArg) {
		owner = ownerArg;
	}

	public void actionPerformed(ActionEvent e) {
		HeliumStatusPanel.showRefillProcedure();
	}

	final HeliumStatusPanel owner;
}
