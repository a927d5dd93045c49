package bch.mics.monitor;

import bch.mics.event.LogEntry;

/**
 * Callback to get notified about new events.
 *
 */
public interface MonitorEventListener {

  /**
   * Called on the thread that calls publishEvent, outside the listener lock.
   */
  public void onEvent(final LogEntry event);

}
