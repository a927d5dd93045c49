/*
 * Transient event of severity type 1 (warning) at index 101, built for a monitoring unit or for a
 * category.
 */
package bch.mics.event;

import bch.mics.monitoringunits.MonitoringUnit;

public class WarningEvent extends TransientEvent
{
  public WarningEvent(MonitoringUnit monitoringUnit)
  {
    super(monitoringUnit, 101, "Warning", 1);
  }

  public WarningEvent(EventCategory category)
  {
    super(category, 101, "Warning", 1);
  }
}
