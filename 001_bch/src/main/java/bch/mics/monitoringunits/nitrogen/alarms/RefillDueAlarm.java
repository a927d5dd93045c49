package bch.mics.monitoringunits.nitrogen.alarms;

import bch.mics.event.Event;
import bch.mics.event.RepeatMode;
import bch.mics.monitoringunits.nitrogen.NitrogenMonitoringUnit;

/**
 * Alerts the user that an N2 refill is due within 'param' days.
 */
public class RefillDueAlarm extends Event {
  private boolean enabled = true;
  
  /**
   * Creates an alarm firing when a refill is due within the given number of days.
   * 
   * @param mu
   *            The NitrogenMonitoringUnit that this Event relates to.
   * @param daysRemaining
   *            Number of days until the refill is due before alarming.
   */
  public RefillDueAlarm(NitrogenMonitoringUnit mu, int daysRemaining) {
    // This uses the same getEstimatedDaysRemaining as MinimumLevelReachedAlarm, so with equal day
    // params both fire together.
    super(mu, 2, "N2 refill due", RepeatMode.Once, "" + daysRemaining, 0);
  }

  @Override
  public boolean isPersistent() {
    boolean alarm = false;
    try {
      int daysLeft = Integer.parseInt(getParam());
      double daysUntilTarget = ((NitrogenMonitoringUnit) getMonitoringUnit()).getEstimatedDaysRemaining();
      // It alarms only for a positive estimate of at most param days. NaN never alarms.
      if (!Double.isNaN(daysUntilTarget) && daysUntilTarget > 0 && daysUntilTarget <= daysLeft) {
        alarm = true;
        // The count is truncated, not rounded: 0.8 shows "0 days" and 1.9 shows "1 day".
        int daysRemaining = (int)daysUntilTarget;
        text = "N2 refill due in " + daysRemaining + " day" + (daysRemaining == 1 ? "" : "s");
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    
    return alarm;
  }
  
  @Override
  public boolean isActive() {
    return enabled;
  }

  @Override
  public boolean isAlerting() {
    return true;
  }
}
