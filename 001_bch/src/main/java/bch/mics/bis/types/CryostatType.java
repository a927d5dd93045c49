/*
 * Enumerates cryostat types, each with an integer code, a display label and two strings for
 * coolant and fill. toString returns the label, so the constants display as labels wherever they
 * are printed.
 */
package bch.mics.bis.types;

/**
 * CryostatType
 * CryostatType枚舉類，描述低溫恆溫器的類型
 *@Description:低溫恆溫器的類型
 */
public enum CryostatType {

	/**
	 * Codes run 0 to 5 in declaration order, matching each constant's ordinal.
	 */
	LHE_LN2(0, "LHE-LN2", "LN2", "LHe"),
	RS(1, "/RS", "COND", "LHe"),
	RZ(2, "/RZ", "COND", "LHe_RLF"),
	CF(3, "CF", "COND", "COND"),
	S(4, "/S", "LN2", "LHe2K"),
	SZ(5, "/SZ", "COND", "LHe2K_RLF");

	/** The code. */
	private final int code;

	/** The label. */
	private final String label;

	/** The coolant. */
	private final String coolant;

	/** The fill. */
	private final String fill;

	/**
	 * Each caller gets its own array, so changing it leaves other callers unaffected.
	 */
	public static CryostatType[] copyValues() {
		return CryostatType.values().clone();
	}

	CryostatType(int i, String label, String coolant, String fill) {
		this.code = i;
		this.label = label;
		this.coolant = coolant;
		this.fill = fill;
	}

	final public String getLabel() {
		return label;
	}

	final public int getCode() {
		return code;
	}

	public String getCoolant() {
		return coolant;
	}

	public String getFill() {
		return fill;
	}

	@Override
	public String toString() {
		return this.getLabel();
	}

}
