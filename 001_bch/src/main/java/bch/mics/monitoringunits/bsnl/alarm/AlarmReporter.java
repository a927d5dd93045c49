package bch.mics.monitoringunits.bsnl.alarm;

import bch.mics.event.Event;
import bch.mics.event.RepeatMode;
import bch.mics.monitoringunits.bsnl3.BsnlCu5Unit;

/**
 * Raises each error message that the JAC reports for BSNL_CU5. It is always active and alerting,
 * never persistent, and starts with empty text.
 */
public class AlarmReporter extends Event
{
	public AlarmReporter(BsnlCu5Unit mu) {
		super(mu, 22, "BSNL_CU5/JAC generated error message", RepeatMode.Once, "", 3);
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
