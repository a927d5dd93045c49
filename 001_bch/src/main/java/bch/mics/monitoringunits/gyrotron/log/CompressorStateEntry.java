/*
 * Turns one compressor log reading into a plot sample; CompressorLog.getCompressorSamples makes
 * one for every entry, with no sensor-state filter.
 */
package bch.mics.monitoringunits.gyrotron.log;

import bch.mics.email.ui.SensorReading;
import bch.mics.format.Sample;

/**
 * Plot sample of the compressor on/off state of a log entry.
 */
//--------------------------------------------------------------------------------------------------------------------
class CompressorStateEntry implements Sample{
  final CompressorLog log;
  final SensorReading entry;


  CompressorStateEntry(CompressorLog log, SensorReading entry) {
    this.log = log;
    this.entry = entry;
  }


  @Override
  public double value() {
    // The on/off flag becomes a step value: a flagged reading plots as 1, an unflagged one as 0.
    return entry.isFlagged()?1:0;
  }

  @Override
  public long timestamp() {
    return entry.getTimestamp();
  }

}
//--------------------------------------------------------------------------------------------------------------------
