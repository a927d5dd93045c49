/*
 * Gives each thread its own scientific DecimalFormat with two fixed mantissa digits, so 0.0005
 * becomes "5.00E-4".
 */
package bch.mics.format;

import java.text.DecimalFormat;

final class ScientificTwoPlaces extends ThreadLocal {
	protected java.text.DecimalFormat createFormat() {
		return new DecimalFormat("0.00E0;-0.00E0");
	}
	@Override
	protected Object initialValue() {
		return createFormat();
	}

}
