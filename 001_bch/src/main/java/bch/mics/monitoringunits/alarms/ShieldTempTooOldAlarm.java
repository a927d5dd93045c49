package bch.mics.monitoringunits.alarms;

import bch.mics.MicsSupport;
import bch.mics.event.Event;
import bch.mics.event.RepeatMode;
import bch.mics.monitoringunits.rstemperature.RsTemperatureMonitor;
import bch.mics.monitoringunits.rstemperature.TemperatureReading;

/**
 * The shield temperature measurement is too old.
 * This can happen if our radiation shield temperature
 * measurement is not present for a while.
 * 
 */
public class ShieldTempTooOldAlarm extends Event {

	public ShieldTempTooOldAlarm(RsTemperatureMonitor monitoringUnit) {
		super(monitoringUnit, 20,
				"Shield temperature measurement too old",
			RepeatMode.Daily,
			"",
			3
		);
	}

	@Override public boolean isPersistent() {
		RsTemperatureMonitor mu = (RsTemperatureMonitor) monitoringUnit;

		TemperatureReading tm = mu.getLatestReading();
		// isBlocked() decides staleness. The reading is used only for the timestamp in the message.
		boolean tooOld = mu.isBlocked();
		if (tooOld) {
			text = "Shield temperature measurement too old (" + MicsSupport.fullDateTimeFormat.get().format(tm.timestamp()) + ")";
		}
		return tooOld;
	}

	@Override public boolean isActive() {
		return true;
	}
	
	@Override public boolean isAlerting() {
		// Unlike RadiationShieldAlarm, this event does not alert.
		return false;
	}
	
}
