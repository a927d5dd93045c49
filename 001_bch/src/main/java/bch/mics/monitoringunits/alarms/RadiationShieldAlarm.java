/*
 * Reports the radiation shield as too warm when the monitor's latest reading rises above a
 * threshold fixed at construction. isPersistent does the check each time it is asked: with no
 * reading or a disconnected sensor it reports nothing, otherwise it compares the reading's value
 * to the threshold and, on a breach, rewrites the event text with both numbers. The event is
 * always active and alerting and repeats daily.
 */
package bch.mics.monitoringunits.alarms;

import bch.mics.MicsSupport;
import bch.mics.app.MicsApp;
import bch.mics.event.Event;
import bch.mics.event.RepeatMode;
import bch.mics.monitoringunits.rstemperature.RsTemperatureMonitor;
import bch.mics.monitoringunits.rstemperature.TemperatureReading;

/**
 * Raised when the radiation shield temperature exceeds the configured threshold.
 * 
 *
 */
public class RadiationShieldAlarm extends Event {

	private final double threshold;

	public RadiationShieldAlarm(RsTemperatureMonitor monitoringUnit, double threshold) {
		super(monitoringUnit, 17,
		    "Radiation shield temperature alarm (>"+MicsSupport.oneDecimalFormat.get().format(threshold)+"K) ",
		    RepeatMode.Daily,
			"",
			3
		);
		this.threshold=threshold;
	}

	@Override public boolean isPersistent() {
		try {
			RsTemperatureMonitor mu = (RsTemperatureMonitor) getMonitoringUnit();

			TemperatureReading tm = mu.getLatestReading();
			if (tm == null) {
				return false;
			}
			// A disconnected sensor is not treated as overheated, so a broken probe cannot raise
			// this alarm.
			if (tm.isDisconnected()) {
				return false;
			}

			boolean ok = true;
			MicsApp.getInstance().getConfig();
			double rsTemperature = tm.value();
			// Strict comparison: with threshold 80.0, a reading of 80.0 stays quiet and 80.1
			// raises the alarm.
			if (rsTemperature > threshold) {
				ok = false;
				// The inherited text is only replaced on a breach; otherwise it keeps its earlier
				// value.
				text = "Radiation shield max temperature ( "+MicsSupport.oneDecimalFormat.get().format(threshold)+"K ) exceeded: "
				    + MicsSupport.oneDecimalFormat.get().format(rsTemperature) + "K";
			}

			return !ok;
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		// Any exception, such as a monitoring unit that is not an RsTemperatureMonitor, is
		// reported as not persistent.
		return false;
	}

	@Override public boolean isActive() {
		return true;
	}
	
	@Override public boolean isAlerting() {
		return true;
	}
	
}
