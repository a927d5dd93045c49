package bch.mics.monitoringunits.helium3.event;

import bch.mics.event.Event;
import bch.mics.event.RepeatMode;
import bch.mics.monitoringunits.helium3.RzRsMonitoringUnit;

/**
 * Raises each error message that the JAC reports for RZ_RS. It is always active and alerting,
 * never persistent, and starts with empty text.
 */
public class RzRsErrorEvent extends Event
{
	public RzRsErrorEvent(RzRsMonitoringUnit mu) {
		super(mu, 25, "RZ_RS/JAC generated error message", RepeatMode.Once, "", 3);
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
