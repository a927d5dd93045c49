package bch.mics.email.ui;

import ch.bruker.cu5.config.Cu5PublicDefinitions.SensorState;

/**
 * One N2 pressure reading of a CU5, with the state of its sensor.
 */
public class PressureSample {

  private final long timestamp;
  private final double value;
  private final SensorState sensorState;

  public PressureSample(long timestamp, double value, SensorState sensorState) {
    this.timestamp = timestamp;
    this.value = value;
    this.sensorState = sensorState;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public double getValue() {
    return value;
  }

  public SensorState getSensorState() {
    return sensorState;
  }
}
