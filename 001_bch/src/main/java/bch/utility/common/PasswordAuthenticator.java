/*
 * JavaMail authenticator that answers every credential request with the username and password
 * fixed at construction.
 */
package bch.utility.common;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

final class PasswordAuthenticator extends Authenticator {

    final String username;
    final String password;

    PasswordAuthenticator(final String username, final String password) {
        super();
        this.username = username;
        this.password = password;
    }


    /**
     * Called by the mail session when the server asks for credentials.
     */
    protected PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication(username, password);
    }

}
