/*
 * Lists the monitoring unit kinds, each with a numeric code and a label that toString returns.
 */
package bch.mics.monitoringunits.units;

public enum MonitoringUnit
{
	CRCO(1, "CRCO"),
	JAC_RETROFIT(2, "JAC/Retrofit"),
	JAC_CU5(3, "JAC/CU5");
	
	
    public static MonitoringUnit[] copyValues()
    {
        return MonitoringUnit.values().clone();
    }
	
	
	public final int code;
	public final String label;
	
	MonitoringUnit(final int code, final String label)
	{
		this.code = code;
		this.label = label;
	}

	@Override
	public String toString() {
		return label;
	}
	
	/**
	 * Compares the decimal text of each code, so "2" gives JAC_RETROFIT, while "02", " 2" or null
	 * match nothing and give null.
	 */
	public static MonitoringUnit fromCode(final String code)
	{
		for(MonitoringUnit u : MonitoringUnit.copyValues())
		{
			if( (""+u.code).equals( ""+code ) )
				return u;
		}
		return null;
	}
}
