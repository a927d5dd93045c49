/*
 * Rate helper for helium level series, reading the panel's BIS data and settings each time it is
 * asked. The rate works on volumes converted from the levels rather than on raw levels. The
 * initial value comes from grphelium.minLevelOp, and the refill estimate comes from a settings
 * property.
 */
package mics.debug;

import bch.mics.MicsSupport;
import bch.mics.format.SlopeChart;

import java.util.Date;

class HeliumRateSeries implements DerivedSeries {

	final OverviewPanel owner;

	HeliumRateSeries(OverviewPanel owner) {
		this.owner = owner;
	}

	public Double computeRate(Double val1, Double val2, Long time1, Long time2) {
		final double dt = Math.abs(time2 / 1000.0 / 3600.0 - (time1 / 1000.0 / 3600.0));
		// Both levels go through grphesensor.getHeVolume before subtracting; the difference is
		// scaled by 1000 and divided by the hours between the samples.
		final double drate =
			Math.abs(owner.data.grphesensor.getHeVolume(val2) - owner.data.grphesensor.getHeVolume(val1)) * 1000.0 / dt;
		return drate;
	}

	public RefillEstimate getRefillEstimate() {
		// The property is first read as a whole number and used directly as the time value; if
		// that fails, it is parsed with the ISO timestamp format. A missing property, or a value
		// neither parse accepts, gives null.
		final String refillTimeStr = owner.settings.getProperty("ESTIMATED_HE_REFILL", null);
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
		// Needs setData to have run first; until then data is null and this call throws.
		return owner.data.grphelium.minLevelOp.val().doubleValue();
	}

	public String getUnit() {
		return "ml/h";
	}

}
