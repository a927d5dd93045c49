package bch.mics.http;

/**
 * Defines constants for two versions of the Hypertext Transfer Protocol (HTTP):
 * <code>HTTP/1.1</code> and <code>HTTP/1.0</code>.
 */
public enum HttpVersion {
    HTTP1_0("HTTP/1.0"),
    HTTP1_1("HTTP/1.1");

    private String text;

    public static HttpVersion[] getAll() {
        return values().clone();
    }

    HttpVersion(String t) {
        text = t;
    }

    @Override
    public String toString() {
        // Returns the exact protocol text, which goes into status lines and is matched by
        // HttpLookup.findVersion.
        return text;
    }
}
