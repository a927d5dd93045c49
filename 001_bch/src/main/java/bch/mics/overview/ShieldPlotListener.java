package bch.mics.overview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * An ActionListener for the radiation shield plot button.
 * An instance of this class gets notified when the user clicks on the
 * plot button of the radiation shield section and opens the temperature plot.
 */
class ShieldPlotListener implements ActionListener {
	final OverviewPanel overview;
	
	ShieldPlotListener(OverviewPanel overview){
		this.overview = overview;
	}
		
	@Override
	public void actionPerformed(ActionEvent e) {
		// The shield section holding this button is built only when shieldUnit is non-null, and
		// the field is final.
		this.overview.shieldUnit.attachToCmu();
	}	
}
