/*
 * Checks that PasswordUtil's encodings decode back to their input and that both sides derive the
 * same keystore password.
 */
package bch.utility.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import org.junit.jupiter.api.Test;

/**
 * The encodings under MicsConfig's encoded properties (tested through MicsConfig in
 * MicsConfigTest), the URL-safe form, encrypt/decrypt and the derived keystore password.
 */
class PasswordUtilTest {

	@Test
	void encodedValuesComeBack() {
		String secret = "pa\u00dfwort+/=";
		String stored = PasswordUtil.encodeText(secret, 8);
		// Encoding the same text twice gives different results, so stored values can only be
		// compared after decoding.
		assertNotEquals(stored, PasswordUtil.encodeText(secret, 8));
		assertEquals(secret, PasswordUtil.decodeText(stored));
		assertEquals("", PasswordUtil.decodeText(PasswordUtil.encodeText("", 8)));

		String query = PasswordUtil.encode("https://host/a?b=c", 8);
		// The URL form holds none of the characters + / = & ?, so it can stand in a query string
		// unescaped.
		assertFalse(query.matches(".*[+/=&?].*"));
		assertEquals("https://host/a?b=c", PasswordUtil.decode(query));

		assertEquals(secret, PasswordUtil.decrypt(PasswordUtil.encrypt(secret, ""), ""));
	}

	@Test
	void installerAndWebServerBuildTheSameKeystorePassword() {
		// derive must equal hash for the same input, so the installer and the web server arrive at
		// one password.
		assertEquals(PasswordUtil.hash("host4"), PasswordUtil.derive("host4"));
		assertNotEquals(PasswordUtil.hash("host4"), PasswordUtil.hash("host5"));
	}
}
