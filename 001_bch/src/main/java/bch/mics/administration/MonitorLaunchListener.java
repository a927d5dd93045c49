package bch.mics.administration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import bch.mics.monitoringunits.bsnl.consistency.ConsistencyCheckPanel;

class MonitorLaunchListener  implements ActionListener {

	final AdministrationPanel owner;

	MonitorLaunchListener(AdministrationPanel owner) {
		this.owner = owner;
	}

	/**
	 * Reads the N2 sensor active length at click time and passes it together with the three monitors.
	 */
	public void actionPerformed( ActionEvent e ){
		ConsistencyCheckPanel.show( owner.nitrogenMonitor.readSensorActiveLength(),
				owner.bsnlMonitor, owner.heliumMonitor, owner.nitrogenMonitor );
	}	
	
}
