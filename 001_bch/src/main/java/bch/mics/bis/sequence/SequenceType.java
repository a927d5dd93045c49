/*
 * Enumerates sequence kinds, each with a short code and a readable name. fromCode maps a code back
 * to its constant, and toString prints both.
 */
package bch.mics.bis.sequence;

/**
 * 序列类型枚举类
 */

public enum SequenceType {
	/** The sequence of an identification statement. */
	SEQ_IDENT("ID", "Identification"),
	SEQ_CUSTOMER_INFO("CI", "CustomerInformation"),
	SEQ_SOFTWARE("SE", "SoftwareEnvironment"),
	SEQ_DATA("DA", "Data"),
	SEQ_STATE("ST", "State"),
	SEQ_INFO("INFO", "Info"),
	SEQ_REG("REG", "Registration");

	private final String code;

	private final String name;

	public static SequenceType[] copyValues() {
		return SequenceType.values().clone();
	}

	SequenceType(String code, String name) {
		this.code = code;
		this.name = name;

	}

	@Override
	public String toString() {
		// For example, SEQ_DATA prints "[DA:Data]".
		return "[" + this.code + ":" + this.name + "]";
	}

	public final String getCode() {
		return code;
	}

	/**
	 * Matching ignores case, so "id" gives SEQ_IDENT; an unknown or null code throws
	 * RuntimeException rather than returning null.
	 */
	static public SequenceType fromCode(String code) {
		for (SequenceType type : SequenceType.copyValues()) {
			if (type.code.equalsIgnoreCase(code))
				return type;
		}
		throw new RuntimeException("uknown " + SequenceType.class.getName() + ": " + code);
	}

}
