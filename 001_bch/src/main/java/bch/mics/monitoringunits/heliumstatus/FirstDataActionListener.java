/*
 * On each action, passes the owning panel's unit to the panel's static showHeaterPowerPlot method;
 * only the owner's unit field is read.
 */
package bch.mics.monitoringunits.heliumstatus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FirstDataActionListener implements ActionListener {

	FirstDataActionListener(HeliumStatusPanel ownerArg) {
		owner = ownerArg;
	}

	public void actionPerformed(ActionEvent e) {
		HeliumStatusPanel.showHeaterPowerPlot(owner.unit);
	}

	final HeliumStatusPanel owner;
}
