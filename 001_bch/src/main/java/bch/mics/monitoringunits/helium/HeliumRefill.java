package bch.mics.monitoringunits.helium;

import java.util.Date;

/**
 * The helium refill estimate: days until the minimum level is reached (NaN when unknown, -1 for
 * RZ), the date of that day (null when unknown), the volume to refill and the volume needed now
 * to reach the total (both in litres, null without a measurement).
 */
public class HeliumRefill {

	public final double days;
	public final Date refillDate;
	public final Double refillAmount;
	public final Double refillToday;

	public HeliumRefill(double days, Date refillDate, Double refillAmount, Double refillToday) {
		this.days = days;
		this.refillDate = refillDate;
		this.refillAmount = refillAmount;
		this.refillToday = refillToday;
	}
}
