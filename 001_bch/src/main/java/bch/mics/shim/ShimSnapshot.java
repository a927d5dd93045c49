/*
 * Holds a timestamped set of shim readings keyed by ShimChannel, sorted by timestamp through
 * compareTo, with a Vector form for storage. toVector writes version 2 as [2, list of [code,
 * value] pairs skipping null values, timestamp]. restore reads that layout or version 1, where the
 * readings are a double array of 9 or 10 entries.
 */
package bch.mics.shim;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

public final class ShimSnapshot implements Comparable
{
	/**
	 * A TreeMap with enum keys iterates in declaration order, so toVector writes pairs from Z0 to
	 * X2_Y2.
	 */
	private final Map values = new TreeMap();
	long timestamp;
	
	public ShimSnapshot(final Map readings, final long timestamp)
	{
		values.putAll(readings);
		this.timestamp = timestamp;
	}

	public Double getShim(final ShimChannel channel)
	{
		return (Double)values.get(channel);
	}

	public long getTimestamp()
	{
		return timestamp;
	}
	
	public int compareTimestamp(final ShimSnapshot other)
	{
		return new Long(timestamp).compareTo(Long.valueOf(other.timestamp));
	}
	
	public ShimSnapshot(final Vector buffer)
	{
		restore(buffer);
	}

	public Vector toVector()
	{
		final Vector ret = new Vector();
		ret.add(2);

		final Vector values = new Vector();
		for (Iterator it = this.values.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry entry = (Map.Entry)it.next();
			if (entry.getValue() != null)
			{
				final Vector tmp = new Vector();
				tmp.add(((ShimChannel)entry.getKey()).code);
				tmp.add(entry.getValue());
				values.add(tmp);
			}
		}
		ret.add(values);
		ret.add(Long.valueOf(timestamp));

		return ret;
	}

	public void restore(final Vector v)
	{
		final int ver = ((Integer) v.elementAt(0)).intValue();
		
		if (ver == 1)
		{
			final double[] data = (double[]) v.get(1);
			// The 10-entry layout stores Z0 at index 5, between Y and XZ, while the 9-entry layout
			// has no Z0.
			if (data.length == 10)
			{
				values.put(ShimChannel.Z1, Double.valueOf(data[0]));
				values.put(ShimChannel.Z2, Double.valueOf(data[1]));
				values.put(ShimChannel.Z3, Double.valueOf(data[2]));
				values.put(ShimChannel.X, Double.valueOf(data[3]));
				values.put(ShimChannel.Y, Double.valueOf(data[4]));
				values.put(ShimChannel.Z0, Double.valueOf(data[5]));
				values.put(ShimChannel.XZ, Double.valueOf(data[6]));
				values.put(ShimChannel.YZ, Double.valueOf(data[7]));
				values.put(ShimChannel.XY, Double.valueOf(data[8]));
				values.put(ShimChannel.X2_Y2, Double.valueOf(data[9]));
			}
			if (data.length == 9)
			{
				values.put(ShimChannel.Z1, Double.valueOf(data[0]));
				values.put(ShimChannel.Z2, Double.valueOf(data[1]));
				values.put(ShimChannel.Z3, Double.valueOf(data[2]));
				values.put(ShimChannel.X, Double.valueOf(data[3]));
				values.put(ShimChannel.Y, Double.valueOf(data[4]));
				values.put(ShimChannel.XZ, Double.valueOf(data[5]));
				values.put(ShimChannel.YZ, Double.valueOf(data[6]));
				values.put(ShimChannel.XY, Double.valueOf(data[7]));
				values.put(ShimChannel.X2_Y2, Double.valueOf(data[8]));
			}
			// Version 1 never clears values, and an array of any other length leaves the readings
			// untouched but still sets the timestamp.
			timestamp = ((Long)v.get(2)).longValue();
		}
		else if (ver == 2)
		{
			final Vector data = (Vector)v.get(1);
			values.clear();
			for (Iterator it = data.iterator(); it.hasNext();)
			{
				final Vector entry = (Vector)it.next();
				final ShimChannel ch = 
					ShimChannel.fromCode(((Integer)entry.get(0)).intValue());
				final Double val = (Double)entry.get(1);
				
				values.put(ch, val);
			}
			timestamp = ((Long)v.get(2)).longValue();
		}
		else
		{
			// Any version other than 1 or 2 is rejected.
			throw new RuntimeException("unsupported version: " + ver);
		}
	}

	@Override
	public int compareTo(Object obj)
	{
		// Orders by timestamp only, so two snapshots with equal timestamps compare as 0; a
		// non-snapshot argument throws ClassCastException.
		return compareTimestamp((ShimSnapshot)obj);
	}
}
