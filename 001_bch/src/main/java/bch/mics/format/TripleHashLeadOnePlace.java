/*
 * Gives each thread its own DecimalFormat with at most one fraction digit, so 1234 becomes "1234".
 */
package bch.mics.format;

import java.text.DecimalFormat;

final class TripleHashLeadOnePlace extends ThreadLocal {
	protected java.text.DecimalFormat createFormat() {
		return new DecimalFormat("###0.#;-###0.#");
	}
	@Override
	protected Object initialValue() {
		return createFormat();
	}

}
