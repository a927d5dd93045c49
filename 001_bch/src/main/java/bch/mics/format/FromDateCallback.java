/*
 * Applies a picked start date: stores it, keeps the end after it, updates both date fields and
 * recomputes the time range.
 */
package bch.mics.format;

import java.util.Date;

class FromDateCallback implements DateCallback {
	final FromDateButtonListener owner;
	
	FromDateCallback(FromDateButtonListener fromDateButtonListener) {
		owner=fromDateButtonListener;
	}

	public void accept( Date date) {
		owner.chart.fromMillis=date.getTime();
		// An earlier end is moved to start plus one day (86,400,000 ms).
		if(owner.chart.fromMillis>owner.chart.toMillis) owner.chart.toMillis=owner.chart.fromMillis+86400l*1000;
		owner.chart.fromField.setText(SlopeChart.dayYearFormat.format(new Date(owner.chart.fromMillis))+"   ");
		owner.chart.toField.setText(SlopeChart.dayYearFormat.format(new Date(owner.chart.toMillis))+"   ");
		owner.chart.updateTimeRange(true);
		owner.chart.repaint();
	}
}
