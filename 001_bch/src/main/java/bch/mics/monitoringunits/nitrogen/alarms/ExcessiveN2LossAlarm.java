package bch.mics.monitoringunits.nitrogen.alarms;

import bch.mics.MicsSupport;
import bch.mics.event.Event;
import bch.mics.event.RepeatMode;
import bch.mics.monitoringunits.nitrogen.NitrogenMonitoringUnit;


/**
 * Alerts the user that the N2 loss rate exceeds the limit given as param.
 * 
 */
public class ExcessiveN2LossAlarm extends Event {
  private boolean enabled = true;
  private final boolean lossAlarmOn;
  
  /**
   * Creates a loss alarm.
   * 
   * @param mu
   *            The NitrogenMonitoringUnit that this Event relates to.
   * @param on
   *            Whether the loss alarm is enabled.
   */
  public ExcessiveN2LossAlarm(NitrogenMonitoringUnit mu, boolean on) {
    // The default param "4.0" is read as percent loss per day. For example, a rate of 4.5 alarms
    // and 4.0 does not.
    super(mu, 10, "Excessive N2 loss detected", RepeatMode.Once, "4.0", 3);
    unitSuffix = "% loss per day warn limit";
    this.lossAlarmOn = on;
  }

  @Override
  public boolean isPersistent() {
    // When the loss alarm is off, this returns false and isActive is false, whatever enabled is.
    if (lossAlarmOn) {
      NitrogenMonitoringUnit mu = (NitrogenMonitoringUnit) monitoringUnit;
      double n2loss = mu.getLossRate();
      if (n2loss > 0) {
        // n2loss is only valid if > 0
        double limit = Double.parseDouble(getParam());
        if (n2loss > limit) {
          text = "N2 loss is " + MicsSupport.integerFormat.get().format(n2loss) + " % per day.";
          return true;
        }
      }
    }
    return false;
  }
  
  @Override
  public boolean isActive() {
    return lossAlarmOn && enabled;
  }

  @Override
  public boolean isAlerting() {
    return true;
  }
}
