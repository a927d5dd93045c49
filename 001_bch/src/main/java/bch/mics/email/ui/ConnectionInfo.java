/*
 * Holder for a device state value, a monitor state value and an active flag, all set once in the
 * constructor.
 */
package bch.mics.email.ui;

import bch.mics.monitoringunits.cache.Cu5StateValue;
import bch.mics.monitoringunits.cache.StateValue;

public class ConnectionInfo {

  public final Cu5StateValue device;
  public final StateValue monitor;
  public final boolean active;

  public ConnectionInfo(Cu5StateValue device, StateValue monitor, boolean active) {
    this.device = device;
    this.monitor = monitor;
    this.active = active;
  }
}
