/*
 * Lists the three converter variants, each with a numeric code and a display label. toString shows
 * the label, and fromCode maps a code string back to its constant.
 */
package bch.mics.monitoringunits.types;

/**
 * There are several RS converter variants:
 * 
 *
 */
public enum RsConverterType {
	
	N2_CONVERTER (1, "RS-N2_Converter"),
	MAG_RS_ONLY (2, "MAG_RS only"),
	CMU_MAG_RS (3, "CMU/MAG_RS")
	
	;
	
	public final int code;
	public final String label;
	
	public static RsConverterType[] getValues() {
		return RsConverterType.values().clone();
	}

	RsConverterType(int code, String label) {
		this.code=code;
		this.label=label;
	}

	@Override
	public String toString() {
		return this.label;
	}

	/**
	 * Codes are compared as strings: "2" gives MAG_RS_ONLY, while " 2", "02" or null match nothing
	 * and return null.
	 */
	public static RsConverterType fromCode(String code) {
		for (RsConverterType type : getValues()) {
			if (("" + type.code).equals("" + code)) {
				return type;
			}
		}
		return null;
	}
	
}
