/*
 * Gives each thread its own DecimalFormat with up to four fraction digits, so 0.005 becomes
 * "0.005".
 */
package bch.mics.format;

import java.text.DecimalFormat;

final class FourPlacesOptionalFormat extends ThreadLocal {
	protected java.text.DecimalFormat createFormat() {
		return new DecimalFormat("0.####;-0.####");
	}
	@Override
	protected Object initialValue() {
		return createFormat();
	}

}
