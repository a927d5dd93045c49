/*
 * Transient event of severity type 3 (alert) at index 102, built for a monitoring unit or for a
 * category.
 */
package bch.mics.event;

import bch.mics.monitoringunits.MonitoringUnit;

public class AlertEvent extends TransientEvent
{
  public AlertEvent(MonitoringUnit monitoringUnit)
  {
    super(monitoringUnit, 102, "Alert", 3);
  }

  public AlertEvent(EventCategory category)
  {
    super(category, 102, "Alert", 3);
  }
}
