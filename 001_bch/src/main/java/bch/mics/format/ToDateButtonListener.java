/*
 * Button handler that opens the chart's calendar popup at the to-date button, starting at the
 * current range end.
 */
package bch.mics.format;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

class ToDateButtonListener implements ActionListener {
	final JButton button;
	final SlopeChart chart;
	
	ToDateButtonListener(SlopeChart c, JButton b){
		chart=c;
		button=b;
	}
	
	public void actionPerformed(ActionEvent e){
		chart.showDatePicker(chart.toMillis,button,new ToDateCallback(this));
	}
	
	
}
