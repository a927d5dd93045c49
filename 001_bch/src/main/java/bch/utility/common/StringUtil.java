/*
 * String splitting and literal replacement helpers.
 */
package bch.utility.common;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class StringUtil {

    /**
     * split at any occurrence of the 'split'-string; an empty rest at the end
     * is dropped
     */
    public static String[] split(final String input, final String split) {
        boolean more = true;
        String rest = input;
        final List<String> list = new ArrayList<String>();
        do {
            // split must not be empty: an empty split is found at index 0 every time and rest
            // never shrinks. For example, "a,,b," split on "," gives a, an empty token, then b,
            // and the trailing empty rest is dropped.
            int i = rest.indexOf(split);
            if (i > -1) {
                String token = rest.substring(0, i);
                list.add(token);
                rest = rest.substring(i + split.length());
            } else {
                more = false;
                if (rest.length() > 0) {
                    list.add(rest);
                }
            }
        } while (more);
        return list.toArray(new String[list.size()]);
    }

    public static String[] splitTokens(final String input, final String split) {
        final List<String> list = new ArrayList<String>();
        // Each character of split is a delimiter. Runs of delimiters give no empty tokens, and
        // tokens are trimmed with blank ones skipped, so "a; b,,c" with ";," gives a, b, c.
        final StringTokenizer tok = new StringTokenizer(input, split);
        while (tok.hasMoreElements()) {
            final String all = tok.nextToken().trim();
            if (all.length() > 0) {
                list.add(all);
            }
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * replaces all occurrences of 'search' by 'replace' in orig
     */
    public static String replaceAll(final String orig, final String search,
            final String replace) {
        // String.replace is literal, so regex characters in search need no escaping.
        return orig.replace(search, replace);
    }

}
