/*
 * Probe kinds with matching code and label, except NONE, whose code is empty and whose label is
 * "NONE".
 */
package bch.mics.bis.types;

/**
 *ProbeType
 *@Description: 該類是一個枚舉類。
 */
public enum ProbeType {

	NONE("", "NONE"),
	BSNL("BSNL", "BSNL"),
	BNL("BNL", "BNL"),
	DNP("DNP", "DNP");

	public final String code;

	public final String label;

	ProbeType(String code, String label) {
		this.code = code;
		this.label = label;
	}

}
