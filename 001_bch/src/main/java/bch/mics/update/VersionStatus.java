package bch.mics.update;

/**
 * Each constant carries a user-facing message and a numeric code.
 */
public enum VersionStatus {
	
	/** local installation has not yet been performed (online) */
	ONLINE_NOT_INSTALLED("No MICS version currently installed",0),
	/** local installation has not yet been performed (offline) */
	OFFLINE_NOT_INSTALLED("No MICS version currently installed",1),
	/** installed version is up to date */
	UP_TO_DATE("Your MICS version is up to date",2),
	/** installed version is old */
	OLD("Your MICS version is old",3),
	/** unknown: there is no connection to the update server */
	UNKNOWN("MICS version status cannot be determined\n(no connection to the update server)",4);
	
	private final int code;
	private final String message;
	
	/**
	 * The message comes first and the code second, the reverse of the field order.
	 */
	private VersionStatus(String message, int code) {
		this.code=code;
		this.message=message;
	}
	
	public final String getMessage() {return message;}
	
	/**
	 * Returns the user message, so use name() to get the constant's identifier.
	 */
	public String toString() {return getMessage();}
	
}
