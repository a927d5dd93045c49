/*
 * Plot sample of one compressor reading's threshold, the value readData shows as room temperature.
 * getRoomTemperatureSamples builds it only for readings whose threshold state is OK and whose
 * threshold is finite.
 */
package bch.mics.monitoringunits.gyrotron.log;

import bch.mics.email.ui.SensorReading;
import bch.mics.format.Sample;

/**
 * Plot sample of the room temperature of a log entry.
 */
//--------------------------------------------------------------------------------------------------------------------
class RoomTemperatureEntry implements Sample{
  final CompressorLog log;
  final SensorReading entry;


  RoomTemperatureEntry(CompressorLog log, SensorReading entry) {
    this.log = log;
    this.entry = entry;
  }


  @Override
  public double value() {
    // Given that filter, this is never NaN or infinite.
    return entry.getThreshold();
  }

  @Override
  public long timestamp() {
    return entry.getTimestamp();
  }

}
//--------------------------------------------------------------------------------------------------------------------
