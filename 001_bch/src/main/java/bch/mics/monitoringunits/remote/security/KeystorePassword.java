/*
 * Exposes a keystore password as a shared character array constant.
 */
package bch.mics.monitoringunits.remote.security;

public class KeystorePassword {

	public static final char[] PASSWORD = "changeit".toCharArray();
}
