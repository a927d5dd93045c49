/*
 * Forwards plot-button clicks to RadiationShieldPanel.openPlot with the panel's monitoring unit
 * and alarm threshold.
 */
package bch.mics.monitoringunits.radiationshield2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PlotButtonListener implements ActionListener {	
	final RadiationShieldPanel panel;
	
	PlotButtonListener(RadiationShieldPanel panel) {
		this.panel = panel;	
	}
	
	
	@Override
	public void actionPerformed(ActionEvent event) {  	
		RadiationShieldPanel.openPlot(panel.monitoringUnit, panel.temperature);
	}
	
};
