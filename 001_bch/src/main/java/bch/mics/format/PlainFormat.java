/*
 * Gives each thread its own DecimalFormat "0.#", which has no negative subpattern, so 0 becomes
 * "0".
 */
package bch.mics.format;

import java.text.DecimalFormat;

final class PlainFormat extends ThreadLocal {
	protected java.text.DecimalFormat createFormat() {
		return new DecimalFormat("0.#");
	}
	@Override
	protected Object initialValue() {
		return createFormat();
	}

}
