/*
 * Ties the level slider to the "Full" checkbox. Ticking it disables the slider and sets it to 100.
 * Clearing it re-enables the slider and leaves its value unchanged.
 */
package bch.mics.monitoringunits.refill;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FullLevelListener implements ActionListener {

	final NitrogenLevelRefillDialog dialog;
	
	FullLevelListener(NitrogenLevelRefillDialog ndialog) {
		dialog = ndialog;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		
		dialog.levelSlider.setEnabled(!dialog.fullLevelCheckBox.isSelected());

		if(dialog.fullLevelCheckBox.isSelected()) {
			dialog.levelSlider.setValue(100);
		}
	}

}
