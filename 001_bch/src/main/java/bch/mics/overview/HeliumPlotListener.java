package bch.mics.overview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * An ActionListener for the helium plot button.
 * An instance of this class gets notified when the user clicks on the
 * plot button of the helium section and opens the He-level plot.
 */
class HeliumPlotListener implements ActionListener {
	final OverviewPanel overview;
	
	HeliumPlotListener(OverviewPanel overview){
		this.overview = overview;
	}
		
	@Override
	public void actionPerformed(ActionEvent e) {
		// There is no null check here, so heliumUnit must be set. The helium section and this
		// button are built even when it is null.
		this.overview.heliumUnit.attachView();
	}	
}
