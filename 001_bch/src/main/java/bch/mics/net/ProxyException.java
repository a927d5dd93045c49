/*
 * Checked exception carrying just a message, with no cause.
 */
package bch.mics.net;

public class ProxyException extends Exception {

    public ProxyException(String msg) {
	super(msg);
    }
}
