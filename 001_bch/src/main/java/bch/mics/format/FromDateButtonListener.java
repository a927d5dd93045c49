/*
 * Button handler that opens the chart's calendar popup at the from-date button, starting at the
 * current range start.
 */
package bch.mics.format;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

class FromDateButtonListener implements ActionListener {
	final JButton button;
	final SlopeChart chart;
	
	FromDateButtonListener(SlopeChart c, JButton b){
		chart=c;
		button=b;
	}
	
	public void actionPerformed(ActionEvent e){
		chart.showDatePicker(chart.fromMillis,button,new FromDateCallback(this));
	}
	
	
}
