/*
 * Adds one series to the overview chart when run. OverviewPanel queues one such task per series on
 * the Swing event thread, and the index picks the series color through ChartColors.
 */
package mics.debug;

import bch.mics.format.Series;
import bch.utility.common.ChartColors;

import java.util.List;

class AddSeriesTask implements Runnable {

	final OverviewPanel owner;
	final String name;
	final String unit;
	final int index;
	final List values;
	final DerivedSeries rateSeries;

	AddSeriesTask(OverviewPanel owner, String name, String unit, int index, List values, DerivedSeries rateSeries) {
		this.owner = owner;
		this.name = name;
		this.unit = unit;
		this.index = index;
		this.values = values;
		this.rateSeries = rateSeries;
	}

	public void run() {
		final Series series = owner.plot.addSeries(true, name, unit, ChartColors.getColor(index), values, false, false);
		// Series built without a rate helper, such as water flow or compressor state, get no fit.
		if (rateSeries != null) {
			series.setFit(rateSeries);
		}
	}

}
