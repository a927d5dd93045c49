package bch.mics.monitoringunits.subcooled;

/**
 * The subcooled (2K) system variants offered by the installer.
 */
public enum SubcooledType {
	
	BDE ("BDE"),
	BCH_S ("BCH S"),
	BCH_SZ ("BCH SZ")
	
	;
	
	public final String label;
	
	public static SubcooledType[] getValues() {
		// Each caller gets its own array.
		return SubcooledType.values().clone();
	}

	SubcooledType(String label) {
		this.label=label;
	}

	@Override
	public String toString() {
		return this.label;
	}
	
}
