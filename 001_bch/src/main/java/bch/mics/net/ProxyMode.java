/*
 * Three proxy choices, each with a fixed integer code and a display label used as its string form.
 */
package bch.mics.net;

public enum ProxyMode {

    NO_PROXY(0, "No Proxy"),
    SYSTEM_SETTINGS(1, "Use System Settings"),
    MANUAL_CONFIGURATION(2, "Manual Configuration");

    public static ProxyMode[] getAll() {
	return ProxyMode.values().clone();
    }

    private final int code;
    private final String label;

    ProxyMode(int code, String label) {
	this.code = code;
	this.label = label;
    }

    @Override
    public String toString() {
	return label;
    }

    public final int getCode() {
	return code;
    }

    /**
     * Looks the code up linearly; an unknown code such as 3 throws a RuntimeException instead of
     * returning null.
     */
    public static ProxyMode fromCode(int code) {
	for (ProxyMode mode : getAll()) {
	    if (mode.code == code) {
		return mode;
	    }
	}
	throw new RuntimeException("uknown " + ProxyMode.class.getName() + ": " + code);
    }

}
