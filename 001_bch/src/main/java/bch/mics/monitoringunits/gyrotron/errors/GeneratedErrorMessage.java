/*
 * Alert event created by GyrotronMonitoringUnit.start() and raised by its readData() once for each
 * error message read over JAC.
 */
package bch.mics.monitoringunits.gyrotron.errors;

import bch.mics.event.Event;
import bch.mics.event.RepeatMode;
import bch.mics.monitoringunits.gyrotron.GyrotronMonitoringUnit;

public class GeneratedErrorMessage extends Event{

  public GeneratedErrorMessage(GyrotronMonitoringUnit gyrotronView) {
    super(gyrotronView, 23, "GYR/JAC generated error message", RepeatMode.Once, "", 3);
    // Left empty; each raise call in readData supplies its own title and text.
    text = "";
  }

  @Override
  public boolean isActive() {
    return true;
  }

  @Override
  public boolean isAlerting() {
    return true;
  }

  @Override
  public boolean isPersistent() {
    return false;
  }
}
