/*
 * Fires when the helium unit's most recent measurement exists and the unit judges it too old, and
 * puts that measurement's date and time into the alarm text.
 */
package bch.mics.monitoringunits.helium.alarm;

import bch.mics.MicsSupport;
import bch.mics.event.Event;
import bch.mics.event.RepeatMode;
import bch.mics.monitoringunits.helium.HeliumMonitoringUnit;
import bch.mics.monitoringunits.helium.measurement.Measurement;

/**
 * Fires if the last he measurement is too old
 */
public class MeasurementAgeAlarm extends Event {

    public MeasurementAgeAlarm(HeliumMonitoringUnit unit) {
        super(unit, 19, "He measurement too old", RepeatMode.Daily,
                "", 3);
    }

    @Override
    public boolean isPersistent() {
        final Measurement m = ((HeliumMonitoringUnit) getMonitoringUnit()).getLastMeasurement();
        boolean fired = false;
        // With no measurement at all nothing fires, so an empty log never raises this alarm and
        // the previous text stays.
        if (m != null) {
            if (((HeliumMonitoringUnit) getMonitoringUnit()).isTooOld(m)) {
                fired = true;
                text = getName() + " (" + MicsSupport.fullDateTimeFormat.get().format(m.timestamp()) + ")";
            }
        }
        return fired;
    }

    @Override
    public boolean isActive() {
        // Always enabled, because unlike the loss alarm there is no setting to switch it off.
        return true;
    }

    @Override
    public boolean isAlerting() {
        return false;
    }

}
