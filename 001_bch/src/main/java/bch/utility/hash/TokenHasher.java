package bch.utility.hash;

import bch.utility.common.PasswordUtil;

/**
 * Hash of the remote-monitoring request headers seq_token and seq_hash; the receiving server
 * recomputes them with the same function.
 */
public final class TokenHasher {

    public static String hash(final String text) {
        return PasswordUtil.hash(text);
    }
}
