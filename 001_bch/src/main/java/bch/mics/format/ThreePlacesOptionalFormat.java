/*
 * Gives each thread its own DecimalFormat with up to three fraction digits, so 0.5 becomes "0.5".
 */
package bch.mics.format;

import java.text.DecimalFormat;

final class ThreePlacesOptionalFormat extends ThreadLocal {
	protected java.text.DecimalFormat createFormat() {
		return new DecimalFormat("0.###;-0.###");
	}
	@Override
	protected Object initialValue() {
		return createFormat();
	}

}
