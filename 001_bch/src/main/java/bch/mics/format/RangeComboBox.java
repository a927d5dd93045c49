/*
 * Range selector that keeps the UI manager's smallFont whenever the look and feel is reapplied.
 */
package bch.mics.format;

import javax.swing.JComboBox;
import javax.swing.UIManager;

class RangeComboBox extends JComboBox {
	final SlopeChart chart;

	RangeComboBox(SlopeChart c, Object[] objects) {
		super(objects);
		chart=c;
	}

	public void updateUI(){
		super.updateUI();
		setFont(UIManager.getFont("smallFont"));
	}
}
