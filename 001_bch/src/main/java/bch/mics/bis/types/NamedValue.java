package bch.mics.bis.types;

/**
 * 
 *@Description:NamedValue	A key and a label.
 *          Equal if the keys match (ignoring case); if both keys are empty, the labels are compared.
 */
public class NamedValue implements Comparable {

	/** The key. */
	final public String key;

	/** The label. */
	final public String label;

	public NamedValue(String key, String label) {
		this.key = key;
		this.label = label;
	}

	@Override
	public String toString() {
		return this.label;
	}

	@Override
	public int hashCode() {
		if (this.key != null && this.key.length() > 0)
			return caseInsensitiveHash(this.key);
		return caseInsensitiveHash(this.label);
	}

	private static int caseInsensitiveHash(String s) {
		if (s == null)
			return 0;
		int h = 0;
		for (int i = 0; i < s.length(); i++)
			h = 31 * h + Character.toLowerCase(Character.toUpperCase(s.charAt(i)));
		return h;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof NamedValue) {
			NamedValue other = (NamedValue) obj;
			// Keys decide equality whenever either is non-empty, ignoring case. A null key or
			// label throws NullPointerException.
			if (this.key.length() > 0 || other.key.length() > 0)
				return this.key.equalsIgnoreCase(other.key);
			else
				return this.label.equalsIgnoreCase(other.label);
		} else
			return false;
	}

	public int compareLabel(NamedValue o) {
		return this.label.compareTo(o.label);
	}

	/**
	 * Orders by label only, case-sensitive. An argument that is not a NamedValue throws
	 * ClassCastException.
	 */
	@Override
	public int compareTo(Object o) {
		return this.compareLabel((NamedValue) o);
	}
}
