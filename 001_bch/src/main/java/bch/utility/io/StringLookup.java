package bch.utility.io;

/**
 * Interface for a map that takes string as key and return string. This interface is not intended to replace the collections map.
 * The lookup method takes one defaultValue as argument, which is returned when the lookup fails.
 */
public interface StringLookup
{
	/**
	 * Returns defaultValue when the key has no entry.
	 */
	String lookup(String key, String defaultValue);
}
