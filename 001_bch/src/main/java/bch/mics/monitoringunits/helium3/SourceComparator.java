/*
 * Orders TemperatureSource values by ascending numeric code, so CMU_SHIELD (1) comes before
 * BSMS_SHIELD (2).
 */
package bch.mics.monitoringunits.helium3;

import java.util.Comparator;

public class SourceComparator implements Comparator
{

	public int compareSources( final TemperatureSource s1, final TemperatureSource s2 )
	{
		return s1.code - s2.code;
	}

	@Override
	public int compare( final Object o1, final Object o2 )
	{
		return compareSources( (TemperatureSource) o1, (TemperatureSource) o2 );
	}

}
