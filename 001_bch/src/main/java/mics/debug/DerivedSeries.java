/*
 * Rate helper that a chart series receives through setFit: its unit, a two-point rate, an initial
 * value and a refill estimate.
 */
package mics.debug;

public interface DerivedSeries {

	public String getUnit();

	public Double computeRate(Double val1, Double val2, Long time1, Long time2);

	public Double getInitialValue();

	public RefillEstimate getRefillEstimate();

}
