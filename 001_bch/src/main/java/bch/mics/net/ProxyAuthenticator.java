package bch.mics.net;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * Supplies the configured credentials to the proxy's authentication requests only, never to a
 * server that asks. The password must not be null.
 */
final class ProxyAuthenticator extends Authenticator {

    final String username;
    final String password;

    ProxyAuthenticator(String username, String password) {
	this.username = username;
	this.password = password;
    }

    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
	if (getRequestorType() != RequestorType.PROXY) {
	    return null;
	}
	return new PasswordAuthentication(this.username, this.password.toCharArray());
    }
}
