/*
 * Gives each thread its own DecimalFormat with two fixed fraction digits, so 3 becomes "3.00".
 */
package bch.mics.format;

import java.text.DecimalFormat;

final class TwoPlacesFormat extends ThreadLocal {
	protected java.text.DecimalFormat createFormat() {
		return new DecimalFormat("0.00;-0.00");
	}
	@Override
	protected Object initialValue() {
		return createFormat();
	}

}
