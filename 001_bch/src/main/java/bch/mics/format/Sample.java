package bch.mics.format;

/**
 * Implementations supply both values; the interface fixes no unit for the timestamp.
 */
public interface Sample {
	/**
	 * The value associated with the time of the sample
	 */
	public double value();
	/**
	 * The time the sample was taken.
	 */
	public long timestamp();
}
