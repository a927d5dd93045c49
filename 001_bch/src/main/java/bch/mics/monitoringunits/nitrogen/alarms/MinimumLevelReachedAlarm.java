package bch.mics.monitoringunits.nitrogen.alarms;

import bch.mics.event.Event;
import bch.mics.event.RepeatMode;
import bch.mics.monitoringunits.nitrogen.NitrogenMonitoringUnit;

/**
 * Alerts the user that the minimum allowed level is reached within 'param' days.
 */
public class MinimumLevelReachedAlarm extends Event {
  private boolean enabled = true;
  
  /**
   * Creates an alarm firing when the minimum allowed level will be reached within the given number of days.
   * 
   * @param mu
   *            The NitrogenMonitoringUnit that this Event relates to.
   * @param daysRemaining
   *            Number of days until minimum allowed level reached before alarming.
   */
  public MinimumLevelReachedAlarm(NitrogenMonitoringUnit mu, int daysRemaining) {
    // The param holds daysRemaining as text and is parsed back on each check.
    super(mu, 3, "Min allowed N2 level reached", RepeatMode.Once, "" + daysRemaining, 1);
  }

  @Override
  public boolean isPersistent() {
    boolean alarm = false;
    try {
      int daysLeft = Integer.parseInt(getParam());
      double daysUntilTarget = ((NitrogenMonitoringUnit) getMonitoringUnit()).getEstimatedDaysRemaining();
      // NaN, zero and negative estimates never alarm. With param 7, an estimate of 6.6 alarms and
      // 7.2 does not.
      if (!Double.isNaN(daysUntilTarget) && daysUntilTarget > 0 && daysUntilTarget <= daysLeft) {
        alarm = true;
        // Rounded to the nearest day: 1.4 shows "1 day" and 1.5 shows "2 days".
        int i = (int)Math.round(daysUntilTarget);
        text = "Min allowed N2 level will be reached in " + i + " day" + (i == 1 ? "" : "s");
      }
    } catch (Exception ex) {
      // A non-integer param is printed and treated as no alarm.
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
