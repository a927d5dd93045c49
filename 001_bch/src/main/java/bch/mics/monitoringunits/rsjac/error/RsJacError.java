/*
 * An Event raised for an RS/JAC unit with RepeatMode.Once and empty text. It always reports itself
 * active and alerting but never persistent.
 */
package bch.mics.monitoringunits.rsjac.error;

import bch.mics.event.Event;
import bch.mics.event.RepeatMode;
import bch.mics.monitoringunits.rsjac.RsJacUnit;

public class RsJacError extends Event
{
	public RsJacError(RsJacUnit mu) {
		super(mu, 21, "RS/JAC generated error message", RepeatMode.Once, "", 3);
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
