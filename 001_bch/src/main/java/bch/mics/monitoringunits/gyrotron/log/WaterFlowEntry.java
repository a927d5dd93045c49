/*
 * Plot sample of one compressor reading's low limit, which readData shows as water flow.
 * getWaterFlowSamples creates it only when the low state is OK and the value is finite, so value()
 * returns a real number.
 */
package bch.mics.monitoringunits.gyrotron.log;

import bch.mics.email.ui.SensorReading;
import bch.mics.format.Sample;

/**
 * Plot sample of the water flow of a log entry.
 */
//--------------------------------------------------------------------------------------------------------------------
class WaterFlowEntry implements Sample{
  final CompressorLog log;
  final SensorReading entry;


  WaterFlowEntry(CompressorLog log, SensorReading entry) {
    this.log = log;
    this.entry = entry;
  }


  @Override
  public double value() {
    return entry.getLowLimit();
  }

  @Override
  public long timestamp() {
    return entry.getTimestamp();
  }

}
//--------------------------------------------------------------------------------------------------------------------
