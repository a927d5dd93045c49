package bch.mics.net;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * Supplies the same configured credentials for every authentication request, whatever host or
 * scheme asks. The password must not be null.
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
	return new PasswordAuthentication(this.username, this.password.toCharArray());
    }
}
