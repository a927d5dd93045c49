/*
 * Properties whose key set and entry set come back ordered by key; a null value is stored as the
 * string null.
 */
package bch.mics.install;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

final class SortedProperties extends Properties
{
	/**
	 * @see java.util.Hashtable#keySet()
	 */
	@Override
	public Set keySet()
	{
		// Returns a sorted, read-only copy, so all keys must be mutually comparable or the TreeSet
		// throws.
		return Collections.unmodifiableSet(new TreeSet(super.keySet()));
	}

	/**
	 * @see java.util.Hashtable#entrySet()
	 */
	@Override
	public Set entrySet()
	{
		Map sortedMap = new TreeMap();
		for ( Iterator iter = super.keySet().iterator(); iter.hasNext(); )
		{
			Object key = iter.next();
			sortedMap.put(key, get(key));
		}
		return sortedMap.entrySet();
	}

	/**
	 * Map null values to "null".
	 * 
	 * @param key
	 * @param value
	 * @return
	 */
	@Override
	public synchronized Object put(Object key, Object value)
	{
		// Hashtable rejects null values, so a null is replaced by "null" instead of throwing.
		return super.put(key, value != null ? value : "null");
	}
}
