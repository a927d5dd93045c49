package bch.mics.monitoringunits.helium3.alarm;

import bch.mics.event.Event;
import bch.mics.event.RepeatMode;
import bch.mics.monitoringunits.helium3.RzHeUnit;

/**
 * Raises each error message that the JAC reports for RZ_HE. It is always active and alerting,
 * never persistent, and starts with empty text.
 */
public class AlarmMonitor extends Event
{
	public AlarmMonitor(RzHeUnit mu) {
		super(mu, 24, "RZ_HE/JAC generated error message", RepeatMode.Once, "", 3);
		text = "";
	}

	@Override
	public boolean isActive() {
		return true;
	}
	
	@Override
	public boolean isAlerting() {
		return true;
	}
	
	@Override
	public boolean isPersistent() {
		return false;
	}
	
}
