/*
 * A single nitrogen level sample with its timestamp in milliseconds and a flag saying whether it
 * is already written to storage. Identity, hashing and ordering all use the timestamp alone.
 */
package bch.mics.monitoringunits.nitrogen.model;

import bch.mics.format.Sample;

public class NitrogenEntry implements Sample, Comparable {
  protected double nitrogenLevel;
  protected long timestamp;
  /** true if this entry is already persisted. */
  public final boolean persisted;
  
  public NitrogenEntry(double nitrogenLevel, long ts, boolean persisted) {
    this.nitrogenLevel = nitrogenLevel;
    this.timestamp = ts;
    this.persisted = persisted;
  }
  
  @Override
  public double value() {
    return nitrogenLevel;
  }

  @Override
  public long timestamp() {
    return timestamp;
  }
  
  public int compareTimestamp(NitrogenEntry anotherInstance) {
    return new Long(timestamp).compareTo(new Long(anotherInstance.timestamp));
  }
  
  @Override
  public boolean equals(Object other) {
    // Two entries with the same timestamp are equal even if their levels or persisted flags
    // differ, so a hash set keeps only one sample per timestamp.
    return other instanceof NitrogenEntry && ((NitrogenEntry)other).timestamp == this.timestamp;
  }
  
  @Override
  public int hashCode() {
    return new Long(timestamp).intValue();
  }

  @Override
  public int compareTo(Object another) {
    return compareTimestamp((NitrogenEntry) another);
  }
}
