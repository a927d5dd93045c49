/*
 * Fires when the latest helium level, a percentage, is below the minimum operating level taken
 * from the BIS data.
 */
package bch.mics.monitoringunits.helium.alarm;

import bch.mics.app.MicsApp;
import bch.mics.event.Event;
import bch.mics.event.RepeatMode;
import bch.mics.monitoringunits.helium.HeliumMonitoringUnit;
import bch.mics.monitoringunits.helium.measurement.Measurement;

/**
 * Fires if the he level is below the minimum allowed level
 */
public class MinLevelAlarm extends Event {

    public MinLevelAlarm(HeliumMonitoringUnit unit) {
        super(unit, 7, "He below minimum allowed level", RepeatMode.Daily,
                "", 3);
    }

    @Override
    public boolean isPersistent() {
        final double minLevel = MicsApp.getInstance().getBisData().grphelium.minLevelOp.val();
        final Measurement m = ((HeliumMonitoringUnit) getMonitoringUnit()).getLastMeasurement();
        // No measurement yet means no alarm, and the text is left as it was.
        if (m == null) {
            return false;
        }
        // The comparison is strict, and the text is set even when the level is fine; with a
        // minimum of 10, a level of 9.6 fires yet is shown as (10%) because of rounding.
        final boolean fired = m.value() < minLevel;
        text = getName() + " (" + (int) Math.round(m.value()) + "%)";
        return fired;
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public boolean isAlerting() {
        return true;
    }
}
