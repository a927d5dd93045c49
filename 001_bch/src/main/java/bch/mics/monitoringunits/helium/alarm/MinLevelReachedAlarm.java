/*
 * Warns once when the unit's refill estimate says the minimum allowed helium level is at most N
 * days away, where N is the event parameter with default 7.
 */
package bch.mics.monitoringunits.helium.alarm;

import bch.mics.event.Event;
import bch.mics.event.RepeatMode;
import bch.mics.monitoringunits.helium.HeliumMonitoringUnit;

/**
 * Min allowed level will be reached in <= N days (default 7)
 */
public class MinLevelReachedAlarm extends Event {

    public MinLevelReachedAlarm(HeliumMonitoringUnit unit) {
        super(unit, 6, "Min allowed He level reached", RepeatMode.Once,
                "7" /* default days */, 1);
    }

    @Override
    public boolean isPersistent() {
        try {
            // A non-integer parameter throws NumberFormatException, which the catch turns into no
            // alarm.
            final int maxDays = Integer.parseInt(getParam());
            final double days = ((HeliumMonitoringUnit) getMonitoringUnit()).getRefillEstimate().days;
            // Only estimates greater than 0 and at most maxDays fire; NaN is excluded.
            if (!Double.isNaN(days) && days > 0 && days <= maxDays) {
                // Rounds to nearest, so 1.4 reads "1 day" and 2.5 reads "3 days".
                final int daysInt = (int) Math.round(days);
                text = "Min allowed He level will be reached in " + daysInt + " day" + (daysInt == 1 ? "" : "s");
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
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
