/*
 * Two gyro modes, each holding a code and a label; NONE uses an empty code.
 */
package bch.mics.bis.types;

/**
 * GyroMode枚舉類
 */
public enum GyroMode {
	NONE("", "NONE"),
	GYR_CF("GYR_CF", "GYR CF");

	public final String code;

	public final String label;

	GyroMode(String code, String label) {
		this.code = code;
		this.label = label;
	}
}
