/*
 * Holds the version string, its release date and a mutable debug switch.
 */
package bch.mics;

public class MicsVersion {

    public static final String MICS_VERSION = "2.23";
    public static final String MICS_DATE = "2025-09-29";

    public static boolean debugEnabled = false;

}
