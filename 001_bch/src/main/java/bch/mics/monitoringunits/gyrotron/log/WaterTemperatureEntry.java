/*
 * Plot sample of one compressor reading's high limit, which readData shows as water temperature.
 */
package bch.mics.monitoringunits.gyrotron.log;

import bch.mics.email.ui.SensorReading;
import bch.mics.format.Sample;

/**
 * Plot sample of the water temperature of a log entry.
 */
//--------------------------------------------------------------------------------------------------------------------
class WaterTemperatureEntry implements Sample{
  final CompressorLog log;
  final SensorReading entry;


  WaterTemperatureEntry(CompressorLog log, SensorReading entry) {
    this.log = log;
    this.entry = entry;
  }


  @Override
  public double value() {
    // getWaterTemperatureSamples builds this only when the high state is OK and the value is
    // neither NaN nor infinite, so the returned value is always a finite number.
    return entry.getHighLimit();
  }

  @Override
  public long timestamp() {
    return entry.getTimestamp();
  }

}
//--------------------------------------------------------------------------------------------------------------------
