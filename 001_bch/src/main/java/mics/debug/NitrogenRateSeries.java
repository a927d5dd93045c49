/*
 * Rate helper for nitrogen level series, reading the panel's sensor settings, settings and BIS
 * data at each call. The rate turns a level change into ml/h using grpnitrogen.volume,
 * grpnitrogen.vesselHeight and the sensor's active length. Without usable sensor properties it
 * yields null instead of a number.
 */
package mics.debug;

import bch.mics.MicsSupport;
import bch.mics.format.SlopeChart;

import java.util.Date;

class NitrogenRateSeries implements DerivedSeries {

	final OverviewPanel owner;

	NitrogenRateSeries(OverviewPanel owner) {
		this.owner = owner;
	}

	public Double computeRate(Double val1, Double val2, Long time1, Long time2) {
		Double sensorlen = null;
		try {
			// Sensor properties are read on every call, so later changes to the Properties object
			// take effect. A presence flag other than "true" (any case, spaces trimmed), a missing
			// length or an unparseable length leaves sensorlen null.
			final String pres = owner.sensorSettings.getProperty("N2_SENSOR_PRESENT_KEY", "false");
			final String len = owner.sensorSettings.getProperty("N2_SENSOR_ACTIVELENGTH_KEY", null);
			if ("true".equalsIgnoreCase(pres.trim()) && len != null)
				sensorlen = Double.parseDouble(len.trim());
		} catch (Exception ex) {
		}
		// A length of 0 is accepted here and gives a rate of 0, or NaN if the two times are also
		// equal.
		if (sensorlen != null) {
			final double dl = Math.abs(val2 - val1);
			final double dt = Math.abs(time2 / 1000.0 / 3600.0 - (time1 / 1000.0 / 3600.0));
			// For example, volume 200, vesselHeight 40, length 10, and values 50 and 46 taken 4 h
			// apart give 200 / 40 * 10 / 100 * 4 * 1000 / 4 = 500 ml/h.
			final double drate = owner.data.grpnitrogen.volume.val() / owner.data.grpnitrogen.vesselHeight.val() *
				sensorlen / 100.0 * dl * 1000.0 / dt;
			return drate;
		} else
			return null;
	}

	public RefillEstimate getRefillEstimate() {
		// Uses the same two-step parse as the helium helper, under ESTIMATED_N2_REFILL: a whole
		// number first, then an ISO timestamp, and otherwise null.
		final String refillTimeStr = owner.settings.getProperty("ESTIMATED_N2_REFILL", null);
		if (refillTimeStr != null) {
			try {
				final long time = Long.parseLong(refillTimeStr.trim());
				return new RefillEstimate(time, "Estimated Refill " + SlopeChart.dayYearFormat.format(time));
			} catch (Exception ex) {
				try {
					final Date time = MicsSupport.isoTimestampFormat.get().parse(refillTimeStr.trim());
					return new RefillEstimate(time.getTime(), "Estimated Refill " + SlopeChart.dayYearFormat.format(time));
				} catch (Exception ex2) {
					return null;
				}
			}
		} else
			return null;
	}

	public Double getInitialValue() {
		// MAL_N2_PERCENT is trimmed and parsed; a missing or non-numeric value gives null, so the
		// series has no initial value.
		final String initialStr = owner.settings.getProperty("MAL_N2_PERCENT", null);
		try {
			if (initialStr == null)
				return null;
			else
				return Double.parseDouble(initialStr.trim());
		} catch (Exception ex) {
			return null;
		}
	}

	public String getUnit() {
		return "ml/h";
	}

}
