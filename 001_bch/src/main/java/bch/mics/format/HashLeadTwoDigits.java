/*
 * Gives each thread its own DecimalFormat with two fixed fraction digits, so 42 becomes "42.00".
 */
package bch.mics.format;

import java.text.DecimalFormat;

final class HashLeadTwoDigits extends ThreadLocal {
	protected java.text.DecimalFormat createFormat() {
		return new DecimalFormat("#0.00;-#0.00");
	}
	@Override
	protected Object initialValue() {
		return createFormat();
	}
}
