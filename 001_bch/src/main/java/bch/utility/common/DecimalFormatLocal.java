/*
 * Gives each thread its own DecimalFormat "0.0", which prints exactly one decimal, so 2 becomes
 * 2.0.
 */
package bch.utility.common;

import java.text.DecimalFormat;

final class DecimalFormatLocal extends ThreadLocal {

    protected DecimalFormat createDecimalFormat() {
        return new DecimalFormat("0.0");
    }

    @Override
    protected Object initialValue() {
        return createDecimalFormat();
    }

}
