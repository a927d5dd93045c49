package bch.mics.email.ui;

import ch.bruker.cmu.config.CmuPublicDefinitions.SensorState;

/**
 * One PT100 temperature reading of a CMU, with the state of its sensor.
 */
public class CmuPt100Temperature {

  private final long timestamp;
  private final double temperature;
  private final SensorState sensorState;

  public CmuPt100Temperature(long timestamp, double temperature, SensorState sensorState) {
    this.timestamp = timestamp;
    this.temperature = temperature;
    this.sensorState = sensorState;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public double getTemperature() {
    return temperature;
  }

  public SensorState getSensorState() {
    return sensorState;
  }
}
