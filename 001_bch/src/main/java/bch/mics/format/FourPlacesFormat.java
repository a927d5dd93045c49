/*
 * Gives each thread its own DecimalFormat with four fixed fraction digits, so 0.005 becomes
 * "0.0050".
 */
package bch.mics.format;

import java.text.DecimalFormat;

final class FourPlacesFormat extends ThreadLocal {
	protected java.text.DecimalFormat createFormat() {
		return new DecimalFormat("0.0000;-0.0000");
	}
	@Override
	protected Object initialValue() {
		return createFormat();
	}

}
