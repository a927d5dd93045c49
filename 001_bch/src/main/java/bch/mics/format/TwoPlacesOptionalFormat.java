/*
 * Gives each thread its own DecimalFormat with up to two fraction digits, so 3 becomes "3".
 */
package bch.mics.format;

import java.text.DecimalFormat;

final class TwoPlacesOptionalFormat extends ThreadLocal {
	protected java.text.DecimalFormat createFormat() {
		return new DecimalFormat("0.##;-0.##");
	}
	@Override
	protected Object initialValue() {
		return createFormat();
	}

}
