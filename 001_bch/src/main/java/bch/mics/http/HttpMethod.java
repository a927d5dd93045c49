package bch.mics.http;

/**
 * Defines the constants of various HTTP Methods: <code>GET POST HEAD</code>.
 */
public enum HttpMethod {
    GET("GET"),          //!< HTTP/ method <code>GET</code>
    POST("POST"),        //!< HTTP/ method <code>POST</code>
    HEAD("HEAD"),        //!< HTTP/ method <code>HEAD</code>
    /**
     * Empty text, so toString returns "" and HttpLookup.findMethod("") yields this constant rather
     * than null.
     */
    OTHER("");           //!< special constant to indicate other methods

    private String text;

    public static HttpMethod[] getAll() {
        return values().clone();
    }

    HttpMethod(String t) {
        text = t;
    }

    @Override
    public String toString() {
        return text;
    }
}
