package bch.utility.common;

/**
 * Hash of the activation code parts (InstallHelper2.buildActivationCode).
 */
public final class HashUtil {

    /**
     * Hex text, 64 characters.
     */
    public static String hash(final String text) {
        return PasswordUtil.hash(text);
    }
}
