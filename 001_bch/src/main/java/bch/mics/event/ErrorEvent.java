/*
 * Transient event of severity type 2 (error) at index 103, built for a monitoring unit or for a
 * category.
 */
package bch.mics.event;

import bch.mics.monitoringunits.MonitoringUnit;

public class ErrorEvent extends TransientEvent
{
  public ErrorEvent(MonitoringUnit monitoringUnit)
  {
    super(monitoringUnit, 103, "Error", 2);
  }

  public ErrorEvent(EventCategory category)
  {
    super(category, 103, "Error", 2);
  }
}
