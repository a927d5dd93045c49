/*
 * Gives each thread its own scientific DecimalFormat with up to two mantissa fraction digits, so
 * 20000 becomes "2E4".
 */
package bch.mics.format;

import java.text.DecimalFormat;

final class ScientificOptional extends ThreadLocal {
	protected java.text.DecimalFormat createFormat() {
		return new DecimalFormat("0.##E0;-0.##E0");
	}
	@Override
	protected Object initialValue() {
		return createFormat();
	}

}
