/*
 * Each action constructs a new event log dialog for the RZ_HE event category with the argument
 * 100, so every click creates its own dialog.
 */
package bch.mics.monitoringunits.heliumstatus;

import bch.mics.event.EventCategory;
import bch.mics.e.eventlog.EventLogDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StartHeListener implements ActionListener {

	StartHeListener(HeliumStatusPanel ownerArg) {
		owner = ownerArg;
	}

	public void actionPerformed(ActionEvent e) {
		new EventLogDialog(EventCategory.RZ_HE, 100);
	}

	final HeliumStatusPanel owner;
}
