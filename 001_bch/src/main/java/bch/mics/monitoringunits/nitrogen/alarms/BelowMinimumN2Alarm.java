package bch.mics.monitoringunits.nitrogen.alarms;

import bch.mics.event.Event;
import bch.mics.event.RepeatMode;
import bch.mics.monitoringunits.nitrogen.NitrogenMonitoringUnit;
import bch.mics.monitoringunits.nitrogen.model.NitrogenEntry;

/**
 * Alerts the user that the level is below the minimum allowed.
 * The param part is not used.
 */
public class BelowMinimumN2Alarm extends Event {
  private boolean enabled = true;
  
  /**
   * Creates an alarm firing when the latest level is at or below the minimum allowed.
   * 
   * @param mu
   *            The NitrogenMonitoringUnit that this Event relates to.
   */
  public BelowMinimumN2Alarm(NitrogenMonitoringUnit mu) {
    // The param is empty because the threshold comes from the unit's minimum level.
    super(mu, 4, "N2 below minimum allowed level", RepeatMode.Daily, "", 3);
  }
  
  @Override
  public boolean isPersistent() {
    NitrogenEntry ne = ((NitrogenMonitoringUnit) getMonitoringUnit()).getLatestLevel();
    double min = ((NitrogenMonitoringUnit) getMonitoringUnit()).getMinLevel();
    // A missing latest level never alarms. A level exactly equal to the minimum does alarm.
    boolean alarm = ne != null ? ne.value() <= min : false;
    if (alarm) {
      text = getName();
    } else {
      // text is rewritten on every check, so it reads this whenever there is no alarm, even if
      // data exists.
      text = "<no n2 data available>";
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
