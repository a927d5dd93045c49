/*
 * Keeps the event's type, parameter and last-raised time in instance fields instead of the unit's
 * settings, so each new instance starts as never raised. The repeat mode is fixed to Once, so an
 * instance raises once until resetLastRaised is called. It reports itself as not persistent,
 * always active and never alerting. When built for a unit, the base constructor still writes the
 * default keys into that unit's settings.
 */
package bch.mics.event;

import bch.mics.monitoringunits.MonitoringUnit;

public abstract class TransientEvent extends Event
{
  private int type;
  private String param = "";
  private long lastRaised = -1L;

  public TransientEvent(EventCategory category, int index, String name, int type)
  {
    super(category, index, name, RepeatMode.Once, "", type);
    this.type = type;
  }

  public TransientEvent(MonitoringUnit monitoringUnit, int index, String name, int type)
  {
    super(monitoringUnit, index, name, RepeatMode.Once, "", type);
    this.type = type;
  }

  @Override
  public int getType()
  {
    return this.type;
  }

  @Override
  public void setType(int type)
  {
    this.type = type;
  }

  @Override
  public void resetLastRaised()
  {
    this.lastRaised = -1L;
  }

  @Override
  public long getLastRaised()
  {
    return this.lastRaised;
  }

  @Override
  public void setLastRaised(long lastRaised)
  {
    this.lastRaised = lastRaised;
  }

  @Override
  public String getParam()
  {
    return this.param;
  }

  @Override
  public void setParam(String param)
  {
    this.param = param;
  }

  @Override
  public boolean isPersistent()
  {
    return false;
  }

  @Override
  public boolean isActive()
  {
    return true;
  }

  @Override
  public boolean isAlerting()
  {
    return false;
  }
}
