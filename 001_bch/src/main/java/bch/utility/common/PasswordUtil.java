package bch.utility.common;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Text forms of passwords and digests: stored config values, URL query values, check-file
 * digests, the web-server keystore password and the stored mail and proxy passwords.
 */
public final class PasswordUtil {

    private static final SecureRandom random = new SecureRandom();

    /**
     * Hex SHA-256 digest of the text. The installer creates conf/micsws.p12 with the password
     * derive(x) and the web server opens it with hash(x), so both are this one function.
     */
    public static String hash(final String text) {
        return encode(digest(text));
    }

    public static String derive(final String text) {
        return hash(text);
    }

    /**
     * Lower-case hex text of a digest.
     */
    public static String encode(final byte[] data) {
        final StringBuilder sb = new StringBuilder();
        for (final byte b : data) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * Encodes a config value: saltLength random bytes before the text, Base64. Equal values
     * encode differently; decodeText gives the text back.
     */
    public static String encodeText(final String text, final int saltLength) {
        return Base64.getEncoder().encodeToString(salt(text, saltLength));
    }

    public static String decodeText(final String encoded) {
        return unsalt(Base64.getDecoder().decode(encoded));
    }

    /**
     * As encodeText, in the URL-safe alphabet, for query values.
     */
    public static String encode(final String text, final int saltLength) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(salt(text, saltLength));
    }

    public static String decode(final String encoded) {
        return unsalt(Base64.getUrlDecoder().decode(encoded));
    }

    /**
     * AES with a key derived from the key text; Base64 result.
     */
    public static String encrypt(final String text, final String key) {
        return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, key, text.getBytes(StandardCharsets.UTF_8)));
    }

    public static String decrypt(final String text, final String key) {
        return new String(cipher(Cipher.DECRYPT_MODE, key, Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    private static byte[] cipher(final int mode, final String key, final byte[] input) {
        try {
            final Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(Arrays.copyOf(digest(key), 16), "AES"));
            return cipher.doFinal(input);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static byte[] digest(final String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The salt length (one byte), the salt, then the UTF-8 text.
     */
    private static byte[] salt(final String text, final int saltLength) {
        final byte[] data = text.getBytes(StandardCharsets.UTF_8);
        final byte[] result = new byte[1 + saltLength + data.length];
        final byte[] salt = new byte[saltLength];
        random.nextBytes(salt);
        result[0] = (byte) saltLength;
        System.arraycopy(salt, 0, result, 1, saltLength);
        System.arraycopy(data, 0, result, 1 + saltLength, data.length);
        return result;
    }

    private static String unsalt(final byte[] data) {
        if (data.length == 0) {
            return "";
        }
        final int start = 1 + (data[0] & 0xff);
        return new String(data, start, data.length - start, StandardCharsets.UTF_8);
    }
}
