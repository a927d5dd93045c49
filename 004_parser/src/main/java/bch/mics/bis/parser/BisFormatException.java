/*
 * Checked exception for text that cannot be parsed as BIS groups, built from a message or wrapping
 * a cause.
 */
package bch.mics.bis.parser;

public class BisFormatException extends Exception {
	public BisFormatException(String msg) {
		super(msg);
	}
	
	public BisFormatException(Exception ex) {
		super(ex);
	}	
}
