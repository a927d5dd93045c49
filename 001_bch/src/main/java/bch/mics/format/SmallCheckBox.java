/*
 * Check box that keeps the UIManager's smallFont: Swing calls updateUI on construction and on
 * look-and-feel changes, and the font is reapplied after each call.
 */
package bch.mics.format;

import javax.swing.JCheckBox;
import javax.swing.UIManager;

class SmallCheckBox extends JCheckBox {
    SmallCheckBox(SlopeChart slopeChart, String text, boolean selected) {
        super(text, selected);
        this.chart = slopeChart;
    }

    @Override
    public void updateUI() {
        super.updateUI();
        setFont(UIManager.getFont("smallFont"));
    }
    
    final SlopeChart chart;
}
