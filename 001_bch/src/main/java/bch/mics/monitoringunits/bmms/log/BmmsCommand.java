/*
 * Lists the BMMS commands with numeric codes 0 to 3 and display labels, which toString returns.
 * fromCode maps a code back to its constant.
 */
package bch.mics.monitoringunits.bmms.log;

public enum BmmsCommand { 
	REGULATION_OFF(0, "Regulation Off"), 
	REGULATION_ON(1, "Regulation On"), 
	SET_TARGETFIELD(2, "Set Targetfield"),
	PREPARE_BSMS_SHUTDOWN(3, "Prepare BSMS Shutdown");

	public static BmmsCommand[] copyValues() {
		return values().clone();
	}

	private int	   code;
	private String	label;

	BmmsCommand(int code, String label) {
		this.code = code;
		this.label = label;
	}

	public int getCode() {
		return this.code;
	}

	public String toString() {
		return this.label;
	}

	/**
	 * Searches all constants in order, so fromCode(2) gives SET_TARGETFIELD. An unknown code such
	 * as 4 gives null, so callers must check the result.
	 */
	public static final BmmsCommand fromCode(int code) {
		BmmsCommand[] all = copyValues();
		for (int i = 0; i < all.length; i++) {
			if (all[i].code == code) {
				return all[i];
			}
		}
		return null;
	}
}
