/*
 * Turns a double into text whose precision suits its size, picking one of several patterns by the
 * value's magnitude. Each pattern lives in a ThreadLocal subclass whose initialValue builds a
 * DecimalFormat, so every thread gets its own instance; DecimalFormat is not thread-safe.
 * formatterFor does the choosing and format2 applies the result in one call.
 */
package bch.mics.format;

import java.text.DecimalFormat;

public final class NumberFormats {

	/**
	 * Each ThreadLocal builds its DecimalFormat lazily, on the first get() in each thread, and
	 * then hands that same instance back on later calls from that thread.
	 */
	private static final ThreadLocal plainFormat = new PlainFormat();
	private static final ThreadLocal scientificFormat = new ScientificTwoPlaces();
	private static final ThreadLocal fourPlacesFormat = new FourPlacesFormat();
	private static final ThreadLocal threePlacesFormat = new ThreePlacesFormat();
	private static final ThreadLocal twoPlacesFormat = new TwoPlacesFormat();
	private static final ThreadLocal	hashLeadTwoDigitsFormat = new HashLeadTwoDigits();
	private static final ThreadLocal	doubleHashLeadOneDigitFormat = new DoubleHashLeadOneDigit();
	private static final ThreadLocal	tripleHashLeadOneDigitFormat = new TripleHashLeadOneDigit();
	private static final ThreadLocal	scientificOptionalFormat = new ScientificOptional();
	private static final ThreadLocal	fourPlacesOptionalFormat = new FourPlacesOptionalFormat();
	private static final ThreadLocal	threePlacesOptionalFormat = new ThreePlacesOptionalFormat();
	private static final ThreadLocal	twoPlacesOptionalFormat = new TwoPlacesOptionalFormat();
	private static final ThreadLocal hashLeadTwoPlacesFormat = new HashLeadTwoPlaces();
	private static final ThreadLocal	doubleHashLeadOnePlaceFormat = new DoubleHashLeadOnePlace();
	private static final ThreadLocal	tripleHashLeadOnePlaceFormat = new TripleHashLeadOnePlace();

/**
 * Goes through formatterFor, so the value's magnitude decides the pattern, and the sign comes from
 * the chosen pattern's negative subpattern.
 */
public static String format2(double dValue) {
	return formatterFor(dValue).format(dValue);
}

/**
 * The returned instance belongs to the calling thread, so any setting a caller changes on it
 * carries over to that thread's later calls. It should not be handed to another thread.
 */
public static DecimalFormat formatterFor(double dValue) {
	// Only magnitude picks the pattern. Every chosen pattern, except the plain one used for zero,
	// has its own "-" subpattern, so -0.05 and 0.05 get the same precision.
	dValue = Math.abs(dValue);	// don't have to duplicate code for negative
	// Walks the ranges from small to large, so the first bound the value falls under wins. For
	// example, 0.05 gives "0.050", 123.4 gives "123.4", and 12345 reaches the last branch and
	// gives "1.23E4". NaN and infinity fail every comparison and also end in the scientific
	// branch.
	if (dValue == 0)
		return (DecimalFormat)plainFormat.get();
	else if (dValue < 1E-3)
		return (DecimalFormat)scientificFormat.get();
	else if (dValue < 1E-2)
		return (DecimalFormat)fourPlacesFormat.get();
	else if (dValue < 1E-1)
		return (DecimalFormat)threePlacesFormat.get();
	else if (dValue < 1)
		return (DecimalFormat)threePlacesFormat.get();
	else if (dValue < 10)
		return (DecimalFormat)twoPlacesFormat.get();
	else if (dValue < 100)
		return (DecimalFormat)hashLeadTwoDigitsFormat.get();
	else if (dValue < 1000)
		return (DecimalFormat)doubleHashLeadOneDigitFormat.get();
	else if (dValue < 10000)
		return (DecimalFormat)tripleHashLeadOneDigitFormat.get();
	else
		return (DecimalFormat)scientificFormat.get();
}
}
