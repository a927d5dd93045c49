/*
 * Rate helper for plain series: the absolute change per hour between two samples, in a unit the
 * caller names, with no initial value or refill estimate.
 */
package mics.debug;

class ConstantRateSeries implements DerivedSeries {

	final String unit;
	final OverviewPanel owner;

	ConstantRateSeries(OverviewPanel owner, String unit) {
		this.owner = owner;
		this.unit = unit;
	}

	public Double computeRate(Double val1, Double val2, Long time1, Long time2) {
		// Times are in milliseconds, so values 10 and 16 taken 7,200,000 ms apart give 6 / 2 h =
		// 3. Equal times give a zero divisor, which yields Infinity or NaN rather than an
		// exception.
		final double dt = Math.abs(time2 / 1000.0 / 3600.0 - (time1 / 1000.0 / 3600.0));
		final double drate = Math.abs(val2 - val1) / dt;
		return drate;
	}

	public RefillEstimate getRefillEstimate() {
		return null;
	}

	public Double getInitialValue() {
		return null;
	}

	public String getUnit() {
		return unit;
	}

}
