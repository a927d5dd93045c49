/*
 * Answers StringLookup queries from a synchronized Hashtable. Absent keys give the default, and
 * present keys give the stored value's string form.
 */
package bch.utility.io;

import java.util.Hashtable;

public class HashtableLookup implements StringLookup
{
	private final Hashtable values = new Hashtable();
	private boolean modified = false;

	private String name;

	public HashtableLookup(String name)
	{
		this.name = name;
	}

	@Override
	public synchronized String lookup(String key, String defaultValue)
	{
		if(!values.containsKey(key))
			return defaultValue;
		return "" + values.get(key);
	}
}
