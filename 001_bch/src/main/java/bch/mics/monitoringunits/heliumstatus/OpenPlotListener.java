/*
 * Each action builds a new PlotWindow for the owning panel's unit, so repeated clicks open
 * separate windows.
 */
package bch.mics.monitoringunits.heliumstatus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenPlotListener implements ActionListener {

	OpenPlotListener(HeliumStatusPanel ownerArg) {
		owner = ownerArg;
	}

	public void actionPerformed(ActionEvent e) {
		new PlotWindow(owner.unit);
	}

	final HeliumStatusPanel owner;
}
