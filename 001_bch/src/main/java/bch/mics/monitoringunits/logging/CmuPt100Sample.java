/*
 * Adapts a CmuPt100Temperature reading to Sample by returning its temperature as the value along
 * with its timestamp. CmuPt100TemperatureLog.getValidEntries creates these only for filtered
 * readings.
 */
package bch.mics.monitoringunits.logging;

import bch.mics.email.ui.CmuPt100Temperature;
import bch.mics.format.Sample;

/**
 * @see bch.mics.monitoringunits.logging.CmuPt100TemperatureLog
 */
class CmuPt100Sample implements Sample
{
	final CmuPt100Temperature value;
	final CmuPt100TemperatureLog log;
	
	CmuPt100Sample(CmuPt100TemperatureLog log, CmuPt100Temperature value) {
		this.log = log;
		this.value = value;
	}
	
	@Override
	public double value() {
		return value.getTemperature();
	}

	@Override
	public long timestamp() {
		return value.getTimestamp();
	}

}
