/*
 * Opens or refreshes the shared N2-level plot window for the panel's unit when the button is
 * pressed.
 */
package bch.mics.monitoringunits.nitrogen2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PlotButtonListener implements ActionListener {
	final NitrogenPanel panel;

	PlotButtonListener(NitrogenPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		NitrogenPanel.showPlot(panel.unit);
	}
}
