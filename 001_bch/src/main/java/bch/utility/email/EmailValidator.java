/*
 * Accepts an address only when JavaMail parses and validates it, and it then splits on '@' into
 * exactly two parts whose domain part contains a dot. Every failure yields false.
 */
package bch.utility.email;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

public class EmailValidator {

	public static boolean isValid(final String emailAddress) {

		boolean result = true;
		try {
			InternetAddress internetAddress = new InternetAddress(emailAddress);
			internetAddress.validate();
			String[] parts = emailAddress.split("@");
			if (parts.length != 2) {
				throw new AddressException("invalid");
			}
			if (!parts[1].contains(".")) {
				throw new AddressException("invalid");
			}
		} catch (AddressException e) {
			result = false;
		}
		return result;
	}

}
