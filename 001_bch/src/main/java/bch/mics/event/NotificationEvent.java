/*
 * Transient event of severity type 0 (notification) at index 100, built for a monitoring unit or
 * for a category.
 */
package bch.mics.event;

import bch.mics.monitoringunits.MonitoringUnit;

public class NotificationEvent extends TransientEvent
{
  public NotificationEvent(MonitoringUnit monitoringUnit)
  {
    super(monitoringUnit, 100, "Notification", 0);
  }

  public NotificationEvent(EventCategory category)
  {
    super(category, 100, "Notification", 0);
  }
}
