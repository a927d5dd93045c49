package bch.mics.monitoringunits.rstemperature;

import bch.mics.format.Sample;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Base for timestamped readings. Ordering, equality and hash use only the timestamp, so two
 * readings from the same millisecond are equal whatever their values.
 */
public abstract class TemperatureReading implements Sample, Comparable {
  /**
   * The timestamp of this reading
   */
  protected final long timestamp;

  public static final SimpleDateFormat oldTimestampFormat = new SimpleDateFormat( "dd.MM.yyyy HH:mm:ss", Locale.ENGLISH );

  /**
   * Creates a new reading with the given timestamp
   * @param timestamp the timestamp in ms
   */
  public TemperatureReading( long timestamp ) {
    this.timestamp = timestamp;
  }

  /**
   * Checks for sensor disconnect
   */
  public abstract boolean isDisconnected();

  /**
   * Returns the value
   **/
  @Override
  public abstract double value();

  /**
   * Returns the timestamp
   **/
  @Override
  public final long timestamp() {
    return this.timestamp;
  }

  public int compareTimestamp( TemperatureReading r ) {
    return new Long( timestamp ).compareTo( r.timestamp );
  }

  @Override
  public boolean equals( Object object ) {
    TemperatureReading reading  = (TemperatureReading) object;
    return( reading.timestamp == this.timestamp );
  }

  @Override
  public int hashCode() {
    // Keeps the low 32 bits of the millisecond timestamp; equal timestamps still give equal
    // hashes, as equals requires.
    return new Long( timestamp ).intValue();
  }

  public abstract String getLabel();

  @Override
  public int compareTo( Object object ) {
    TemperatureReading reading  = (TemperatureReading) object;
    return compareTimestamp( reading );
  }
}
