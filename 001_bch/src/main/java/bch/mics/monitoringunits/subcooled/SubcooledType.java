package bch.mics.monitoringunits.subcooled;

/**
 * The generations of subcooled (2K) magnet systems that the installer tells apart.
 */
public enum SubcooledType {
	
	BDE (1, "B-DE"),
	BCH_S (2, "B-CH /S"),
	BCH_SZ (3, "B-CH /SZ")
	
	;
	
	public final int code;
	public final String label;
	
	public static SubcooledType[] getValues() {
		return SubcooledType.values().clone();
	}

	SubcooledType(int code, String label) {
		this.code=code;
		this.label=label;
	}

	@Override
	public String toString() {
		return this.label;
	}
	
}
