/*
 * Warns once when the unit's refill estimate is at most N days, where N is the event parameter
 * with default 14. It uses the same window check as the minimum-level warning but rounds down.
 */
package bch.mics.monitoringunits.helium.alarm;

import bch.mics.event.Event;
import bch.mics.event.RepeatMode;
import bch.mics.monitoringunits.helium.HeliumMonitoringUnit;

/**
 * Refill estimate <= N days (default 14)
 */
public class RefillDueAlarm extends Event {

    public RefillDueAlarm(HeliumMonitoringUnit unit) {
        super(unit, 5, "He refill due", RepeatMode.Once,
                "14" /* default days */, 0);
    }

    @Override
    public boolean isPersistent() {
        boolean fired = false;
        try {
            final int maxDays = Integer.parseInt(getParam());
            final double days = ((HeliumMonitoringUnit) getMonitoringUnit()).getRefillEstimate().days;
            if (days > 0 && days <= maxDays && !Double.isNaN(days)) {
                // Rounds down, so 13.9 reads "13 days" and 0.5 reads "0 days"; the word stays
                // plural even for 1.
                final int daysInt = (int) Math.floor(days);
                text = "He refill due in " + daysInt + " days";
                fired = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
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
