/*
 * Value object for one sensor sample. It holds a timestamp, flagged and enabled flags, and three
 * limits (low, high and threshold), each paired with a SensorState. Values are set only through
 * the constructors and read through getters; there are no setters.
 */
package bch.mics.email.ui;

import ch.bruker.cmu.config.CmuPublicDefinitions.SensorState;

public class SensorReading {

  /**
   * The field initialisers (-1, false, null and true) are always overwritten, because both
   * constructors end up assigning every field.
   */
  private long timestamp = -1;
  private boolean flagged = false;
  private double lowLimit = -1;
  private SensorState lowState = null;
  private double highLimit = -1;
  private SensorState highState = null;
  private boolean enabled = true;
  private double threshold = -1;
  private SensorState thresholdState = null;

  /** Constructor with enabled defaulting to true.
   */
  public SensorReading(long timestamp, boolean flagged, double lowLimit,
                       SensorState lowState, double highLimit,
                       SensorState highState, double threshold, SensorState thresholdState) {
    // Delegates to the full constructor, inserting true between highState and threshold.
    this(timestamp, flagged, lowLimit, lowState, highLimit, highState, true, threshold, thresholdState);
  }

  /**
   * Each argument maps directly to one field, and null states are stored as given without any
   * check.
   */
  public SensorReading(long timestamp, boolean flagged, double lowLimit,
                          SensorState lowState, double highLimit,
                          SensorState highState, boolean enabled, double threshold,
                          SensorState thresholdState) {
    this.timestamp = timestamp;
    this.flagged = flagged;
    this.lowLimit = lowLimit;
    this.lowState = lowState;
    this.highLimit = highLimit;
    this.highState = highState;
    this.enabled = enabled;
    this.threshold = threshold;
    this.thresholdState = thresholdState;
  }

  /**
   * @return Returns the lowState.
   */
  public SensorState getLowState() {
    // May return null, since the constructors accept null states unchanged.
    return lowState;
  }

  /**
   * @return Returns the highLimit.
   */
  public double getHighLimit() {
    return highLimit;
  }

  /**
   * @return Returns the lowLimit.
   */
  public double getLowLimit() {
    return lowLimit;
  }

  /**
   * @return Returns the flagged.
   */
  public boolean isFlagged() {
    return flagged;
  }

  /**
   * @return Returns the timestamp.
   */
  public long getTimestamp() {
    return timestamp;
  }

  /**
   * @return Returns the highState.
   */
  public SensorState getHighState() {
    return highState;
  }

  /**
   * @return Returns the enabled.
   */
  public boolean isEnabled() {
    return enabled;
  }

  /**
   * @return Returns the threshold.
   */
  public double getThreshold() {
    return threshold;
  }

  /**
   * @return Returns the thresholdState.
   */
  public SensorState getThresholdState() {
    return thresholdState;
  }
}
