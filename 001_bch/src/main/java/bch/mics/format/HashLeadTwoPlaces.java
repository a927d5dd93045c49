/*
 * Gives each thread its own DecimalFormat with up to two fraction digits, so 42.5 becomes "42.5".
 */
package bch.mics.format;

import java.text.DecimalFormat;

final class HashLeadTwoPlaces extends ThreadLocal {
	protected java.text.DecimalFormat createFormat() {
		return new DecimalFormat("#0.##;-#0.##");
	}
	@Override
	protected Object initialValue() {
		return createFormat();
	}

}
