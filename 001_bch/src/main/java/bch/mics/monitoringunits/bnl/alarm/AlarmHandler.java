package bch.mics.monitoringunits.bnl.alarm;

import bch.mics.event.Event;
import bch.mics.event.RepeatMode;
import bch.mics.monitoringunits.bnl.BnlMonitoringUnit;

/**
 * Raises each error message that the JAC reports for BNL. It is always active and alerting,
 * never persistent, and starts with empty text.
 */
public class AlarmHandler extends Event
{
	public AlarmHandler(BnlMonitoringUnit mu) {
		super(mu, 18, "BNL/JAC generated error message", RepeatMode.Once, "", 3);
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
