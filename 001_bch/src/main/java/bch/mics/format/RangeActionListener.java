/*
 * Reacts to a new range choice by showing the date panel only for the custom range, then
 * recomputing and repainting the chart.
 */
package bch.mics.format;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

class RangeActionListener implements ActionListener {
	final JPanel panel;
	final SlopeChart chart;
	
	RangeActionListener(SlopeChart c, JPanel p){
		chart=c;
		panel=p;
	}

	public void actionPerformed( ActionEvent e) {
		panel.setVisible(chart.rangeCombo.getSelectedIndex()==5);
		chart.updateTimeRange(true);
		chart.repaint();
	}
}
