package bch.mics.overview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * An ActionListener for the nitrogen plot button.
 * An instance of this class gets notified when the user clicks on the
 * plot button of the nitrogen section and opens the N2-level plot.
 */
class NitrogenPlotListener implements ActionListener {
	final OverviewPanel overview;
	
	NitrogenPlotListener(OverviewPanel overview){
		this.overview = overview;
	}
		
	@Override
	public void actionPerformed(ActionEvent e) {
		// Asks the nitrogen unit to refresh. The nitrogen section holding this button is built
		// only when nitrogenUnit is non-null.
		if (this.overview.nitrogenUnit!=null)
			this.overview.nitrogenUnit.refresh();
	}	
}
