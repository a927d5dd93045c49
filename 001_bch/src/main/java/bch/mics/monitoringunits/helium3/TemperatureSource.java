/*
 * The two shield temperature sources, each with a numeric code that SourceComparator uses for
 * ordering.
 */
package bch.mics.monitoringunits.helium3;

public enum TemperatureSource
{

	CMU_SHIELD(1), BSMS_SHIELD(2);

	public static TemperatureSource[] getAllSources()
	{
		return values().clone();
	}

	final int code;

	private TemperatureSource( final int i )
	{
		this.code = i;
	}

}
