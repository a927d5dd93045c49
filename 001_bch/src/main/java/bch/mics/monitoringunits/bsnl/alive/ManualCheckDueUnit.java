/*
 * Daily event with a fixed reminder about the Monday, Wednesday and Friday manual check; it is
 * active whenever enabled, and persistent only when enabled and MicsCheck.isManualCheckDueToday
 * returns true.
 */
package bch.mics.monitoringunits.bsnl.alive;

import bch.mics.event.Event;
import bch.mics.event.RepeatMode;
import bch.mics.monitoringunits.bsnl.BsnlMonitoringUnit;
import bch.mics.monitoringunits.bsnl.check.MicsCheck;

public class ManualCheckDueUnit extends Event
{

	private final boolean enabled;

	public ManualCheckDueUnit( BsnlMonitoringUnit monUnit, boolean enabled )
	{
		super( monUnit, 16, "Liquefier manual check due", RepeatMode.Daily, "", 0 );
		this.text="A liquefier manual check is required every Monday, Wednesday and Friday.";
		this.enabled=enabled;		
	}

	@Override
	public boolean isPersistent() {
		if( !enabled ) return false;
		return MicsCheck.isManualCheckDueToday();
	}
	
	@Override
	public boolean isActive()
	{
		return enabled;
	}
	
	@Override
	public boolean isAlerting() {
		return true;
	}
}
