/*
 * Lists the outcomes of a version check, each with a numeric code and the message shown to the
 * user. Both not-installed states share the same message. The connection-failure state's message
 * spans two lines.
 */
package bch.mics.updater;

public enum VersionStatus
{
	ONLINE_NOT_INSTALLED    (0, "No MICS version currently installed"),
	OFFLINE_NOT_INSTALLED   (1, "No MICS version currently installed"),
	UP_TO_DATE              (2, "Your MICS version is up to date"),
	OLD                     (3, "Your MICS version is old"),
	UNKNOWN                 (4, "MICS version status cannot be determined\n(no connection to the update server)");
	
	
	final private int code; 
	final private String message;
	
	private VersionStatus(int code, String message)
	{
		this.code = code;
		this.message = message;
	}
	public final String getMessage() { return this.message; }
	/**
	 * Returning the message lets a constant be placed directly in labels or dialogs.
	 */
	@Override public String toString() { return this.getMessage(); }
}
