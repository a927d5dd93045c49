/*
 * Keeps one moving label under the level slider. On each change, the label table is replaced by a
 * single entry, so at 40 only "40%" is painted below that position.
 */
package bch.mics.monitoringunits.refill;

import java.util.Dictionary;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class LevelSliderListener implements ChangeListener {

	final NitrogenLevelRefillDialog dialog;
	
	LevelSliderListener(NitrogenLevelRefillDialog ndialog) {
		dialog = ndialog;
	}
	
	@Override
	public void stateChanged(ChangeEvent arg0) {
		// update label
		Dictionary<Integer,JLabel> labels = new Hashtable<Integer,JLabel>();
		labels.put(Integer.valueOf(dialog.levelSlider.getValue()), new JLabel(dialog.levelSlider.getValue() + "%"));
		
		dialog.levelSlider.setLabelTable(labels);
	}
	
}
