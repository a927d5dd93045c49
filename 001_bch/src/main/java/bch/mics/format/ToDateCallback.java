/*
 * Applies a picked end date: stores it, keeps the start before it, updates both date fields and
 * recomputes the time range.
 */
package bch.mics.format;

import java.util.Date;

class ToDateCallback implements DateCallback {
	final ToDateButtonListener owner;
	
	ToDateCallback(ToDateButtonListener toDateButtonListener) {
		owner=toDateButtonListener;
	}

	public void accept( Date date) {
		owner.chart.toMillis=date.getTime();
		// A later start is moved to end minus one day (86,400,000 ms).
		if(owner.chart.fromMillis>owner.chart.toMillis) owner.chart.fromMillis=owner.chart.toMillis-86400l*1000;
		owner.chart.fromField.setText(SlopeChart.dayYearFormat.format(new Date(owner.chart.fromMillis))+"   ");
		owner.chart.toField.setText(SlopeChart.dayYearFormat.format(new Date(owner.chart.toMillis))+"   ");
		owner.chart.updateTimeRange(true);
		owner.chart.repaint();
	}
}
