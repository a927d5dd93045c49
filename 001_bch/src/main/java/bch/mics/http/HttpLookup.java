/*
 * Maps a protocol-version or method string to its HttpVersion or HttpMethod constant by exact,
 * case-sensitive match against each constant's text, returning null when nothing matches.
 */
package bch.mics.http;

public class HttpLookup {
    public static final HttpVersion findVersion(String version) {
        HttpVersion versions[] = HttpVersion.getAll();

        for(HttpVersion v : versions) {
            if(version.equals(v.toString())) {
                return v;
            }
        }

        return null;
    }

    public static final HttpMethod findMethod(String method) {
        HttpMethod methods[] = HttpMethod.getAll();

        for(HttpMethod m : methods) {
            if(method.equals(m.toString())) {
                return m;
            }
        }

        return null;
    }
}
