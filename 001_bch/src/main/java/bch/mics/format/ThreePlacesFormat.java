/*
 * Gives each thread its own DecimalFormat with three fixed fraction digits, so 0.5 becomes
 * "0.500".
 */
package bch.mics.format;

import java.text.DecimalFormat;

final class ThreePlacesFormat extends ThreadLocal {
	protected java.text.DecimalFormat createFormat() {
		return new DecimalFormat("0.000;-0.000");
	}
	@Override
	protected Object initialValue() {
		return createFormat();
	}

}
