/*
 * Checked exception that carries only a caller-supplied message, with no cause.
 */
package bch.mics.install;

public class ConversionException extends Exception {

    public ConversionException(String msg) {
	super(msg);
    }

}
