/*
 * On each action, passes the owning panel's unit to the panel's static showPressurePlot method;
 * only the owner's unit field is read.
 */
package bch.mics.monitoringunits.heliumstatus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SecondDataActionListener implements ActionListener {

	SecondDataActionListener(HeliumStatusPanel ownerArg) {
		owner = ownerArg;
	}

	public void actionPerformed(ActionEvent e) {
		HeliumStatusPanel.showPressurePlot(owner.unit);
	}

	final HeliumStatusPanel owner;
}
