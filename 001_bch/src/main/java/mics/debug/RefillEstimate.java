/*
 * Holds a refill time value and its display text, built by the helium and nitrogen rate helpers.
 */
package mics.debug;

public class RefillEstimate {

	public final Long refillTime;
	public final String description;

	public RefillEstimate(Long refillTime, String description) {
		this.refillTime = refillTime;
		this.description = description;
	}

}
