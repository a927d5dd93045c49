/*
 * Checked exception wrapping an SSL failure. openConnection uses it for handshake errors, so
 * postRequest can offer a certificate import before failing.
 */
package bch.mics.remotemon;

import javax.net.ssl.SSLException;

public class RemoteSslException extends Exception {
  public RemoteSslException(SSLException x) {
    super(x);
  }
}
