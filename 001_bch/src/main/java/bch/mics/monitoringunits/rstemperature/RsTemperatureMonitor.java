/*
 * Monitoring unit for the radiation shield temperature, read through the BSMS connection that
 * MonitorManager supplies. Each readData call takes one fresh reading from the subclass's
 * readTemperature, merges it with readings cached in a log file under the unit's directory, and
 * notifies listeners when the newest timestamp changes. The readings list is shared state guarded
 * by synchronizing on the list itself. Status color, blocked state and the active reading all come
 * from its last element. The tab panel is created on first request and registered as a listener.
 */
package bch.mics.monitoringunits.rstemperature;

import bch.mics.MicsConstants;
import bch.mics.MicsSupport;
import bch.mics.app.MicsApp;
import bch.mics.bis.parser.BisData;
import bch.mics.net.ProxyException;
import bch.mics.bsms.BsmsCommunicationManager;
import bch.mics.config.ConfigException;
import bch.mics.config.MicsConfig;
import bch.mics.monitor.MonitorManager;
import bch.mics.event.EventCategory;
import bch.mics.monitoringunits.MonitoringUnit;
import bch.mics.monitoringunits.rsjac.RsJacStatus;
import bch.mics.monitoringunits.alarms.RadiationShieldAlarm;
import bch.mics.monitoringunits.alarms.ShieldTempTooOldAlarm;
import bch.mics.monitoringunits.log2.RsTemperatureLog;
import bch.mics.monitoringunits.radiationshield2.RadiationShieldPanel;
import bch.mics.ui.TabContent;
import bch.mics.format.Sample;

import java.awt.Color;
import java.io.File;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public abstract class RsTemperatureMonitor extends MonitoringUnit implements RsJacStatus {

  private RadiationShieldPanel provider = null;
  /**
   * Kept in timestamp order after each merge, so the last element is the newest.
   */
  private final List readings  = new Vector();

  /**
   * May be null; readData then empties the readings and returns without reading.
   */
  protected final BsmsCommunicationManager rsTemperatureProvider;
  /**
   * Set through claimWarning so that a run of failed reads reports the error only once.
   */
  private boolean warned = false;
  private boolean connectionLost = false;

  public RsTemperatureMonitor( String port, MicsConfig cnf, File dir ) throws ConfigException {
    super( port, cnf, dir);
    rsTemperatureProvider = MonitorManager.getInstance().getBsmsConnection();
  }

  @Override
  public double getIntervalHours() {
    return 1.0;
  }

  @Override
  protected void initialize( MicsConfig config ) {}

  @Override
  protected void start( MicsConfig cnf ) {
    BisData bisData = MicsApp.getInstance().getBisData();
    boolean rsMonitoringPresent = MicsApp.getInstance().isRsMonitoringPresent();
    // Alarms are added only with real BIS data and RS monitoring present; the threshold defaults
    // to 13, as in getAlarmTemperature.
    if( !bisData.isDummy() && rsMonitoringPresent ) {
      double th = Double.parseDouble( cnf.getProperty( "RS_TEMPERATURE_ALARM_VALUE", "13" ) );
      addCheck( new RadiationShieldAlarm( this, th ) );
      addCheck( new ShieldTempTooOldAlarm( this ) );
    }
  }

  @Override
  public TabContent getTabContent() {
    // Created once and registered as a listener, so notifyListeners reaches it.
    if( provider == null ) {
      provider = new RadiationShieldPanel( this );
      addListener( provider );
    }
    return provider;
  }

  @Override
  public double getAlarmTemperature() {
    // A malformed property prints the stack trace and yields -1.0 as the threshold.
    try {
      return Double.parseDouble( getMics().getProperty( "RS_TEMPERATURE_ALARM_VALUE", "13" ) );
    }
    catch( Exception e ) {
      e.printStackTrace();
    }
    return -1.0;
  }

  @Override
  public final boolean isBlocked() {

    // With no reading, or with a disconnected sensor, the unit is not blocked; otherwise it is
    // blocked only when the latest reading is too old.
    TemperatureReading reading  = getLatestReading();

    if( ( reading == null ) || reading.isDisconnected() ) {
      return false;
    }

    int age = 2;
    try {
      // An unparsable RS_WARN_AGE_HOURS is overwritten with 2 in the configuration, so later calls
      // parse cleanly.
      age  = Integer.parseInt( mics.getProperty( "RS_WARN_AGE_HOURS", "2" ).trim() );
    } catch ( Exception e ) {
      age = 2;
      mics.setProperty( "RS_WARN_AGE_HOURS", "2" );
    }

    // Example: an age of 2 gives 7,200,000 ms, so a reading taken 3 hours ago (10,800,000 ms)
    // blocks.
    long now  = System.currentTimeMillis();
    long latest  = reading.timestamp();

    // age is given in hours
    return ( ( now - latest ) > ( 3600000L * age ) );
  }

  /**
   * Returns the shared list itself, not a copy.
   */
  public List getReadings() {
    synchronized( readings ) {
      return readings;
    }
  }

  /**
   * @return last reading
   */
  public TemperatureReading getLatestReading() {
    synchronized( readings ) {
      // Null when empty; otherwise the newest reading, since mergeCacheReadings sorts by
      // timestamp.
      return( ( readings.size() > 0 ) ? (TemperatureReading) readings.get( readings.size() - 1 ) : null );
    }
  }

  @Override
  public Color getStatusColor() {
    TemperatureReading reading  = getLatestReading();
    return reading != null ? MicsSupport.getLimitColor( reading.value(), getAlarmTemperature() )
                           : Color.RED;
  }

  /**
   * Subclass hook for one measurement; a ProxyException makes readData treat the connection as
   * lost.
   */
  protected abstract TemperatureReading readTemperature( BsmsCommunicationManager proxy ) throws ProxyException;

  @Override
  public void readData() {
    // Without a provider, the list is emptied and listeners are told.
    if( rsTemperatureProvider == null ) {
      MicsSupport.log( "error: rsTemperatureProvider is null." );
      if( !MicsApp.getInstance().isBsmsActivated() ) {
        MicsSupport.log( "radiation shield temperature monitoring can only be used in bsms mode." );
      }
      synchronized( readings ) {
        readings.clear();
      }
      notifyListeners();
      return;
    }

    // Newest timestamp before this read, or -1 when empty; it is compared at the end to decide on
    // notification.
    long oldTimestamp = -1;
    synchronized( readings ) {
	   oldTimestamp = readings.isEmpty() ? -1 : ( (TemperatureReading) readings.get( readings.size() - 1 ) ).timestamp();
	  }

	  // A disconnected provider skips the read but still reaches the merge below, so cached
	  // readings remain.
	  connectionLost = !rsTemperatureProvider.isConnected();

    if( connectionLost ) {
	   MicsSupport.debugLog( getClass().getSimpleName() + ": skipping read, no connection to BSMS" );
	  }
	  else {
	   try {
	     List last10Values  = new Vector();
	     TemperatureReading reading = readTemperature( rsTemperatureProvider );
	     synchronized( readings ) {
	       // The list shrinks to the fresh reading; earlier readings return from the cache merge
	       // that follows.
	       readings.clear();
	       readings.add( reading );

	     }
	   }
	   catch( ProxyException e ) {
	     // A failed read counts as a lost connection and reports an error only if claimWarning
	     // allows it.
	     connectionLost = true;
	     MicsSupport.log( "radiation shield temperature measurement failed: " + e.getMessage() );
	     if( MicsConstants.verbose ) {
		    e.printStackTrace();
		   }

		  if( claimWarning() ) {
		    reportError( "Radiation shield temperature measurement failed", e.getMessage() );
		   }

		   synchronized( readings ) {
		    readings.clear();
		   }
		  }
	  }

    // Only a successful read re-arms the warning.
    if( !connectionLost ) {
      warned  = false;
    }
    // Runs on every path past the null check, so the cache file is rewritten even when no new
    // reading arrived.
    mergeCacheReadings();

    rsTemperatureProvider.getSource();
    TemperatureReading last = getLatestReading();
    // A disconnected-sensor reading on a live connection is reported on every call, without going
    // through claimWarning.
    if( ( last != null ) && !connectionLost && last.isDisconnected() ) {
      reportError( "Radiation shield temperature measurement failed", "The temperature sensor seems to be disconnected or defective." );
    }

    long timestamp = -1;

    synchronized( readings ) {
      timestamp = readings.isEmpty() ? -1 : ( (TemperatureReading) readings.get( readings.size() - 1 ) ).timestamp();
    }
     
    // Example: a newest timestamp moving from 1000 to 2000 notifies listeners; an unchanged 1000
    // does not.
    if( timestamp != oldTimestamp ) {
      notifyListeners();                            // forward update to subsribed parties
    }
    MicsSupport.debugLog( "readRSTemperatures: Done (" + readings.size() + " RS values total / last from: " + MicsSupport.fullDateTimeFormat.get().format( Long.valueOf( timestamp ) ) );
  }

  /**
   * Returns true only on the first call after warned was cleared, and false on repeats.
   */
  boolean claimWarning() {
    if( warned ) {
      return false;
    }
    warned  = true;
    return true;
  }

  /**
   * Builds the union of current and cached readings, deduplicated by equals, which compares
   * timestamps only. The result is then sorted and written back to the cache. Example: readings
   * [300] and cache [100, 200, 300] give [100, 200, 300], and the cache is saved with those three.
   */
  private void mergeCacheReadings() {
    MicsSupport.debugLog( "Merging rs temperature values with MICS cache" );
    RsTemperatureLog log = RsTemperatureLog.load( new File( file, "logs/rstemperaturelogcache.log" ) );
    List temp  = log.measurements;

    Iterator iter;
    synchronized( readings ) {
      iter  = temp.iterator();
      while( iter.hasNext() ) {
        TemperatureReading current = (TemperatureReading) iter.next();
        if( !readings.contains( current ) ) {          // if value not already in readings
          readings.add( current );                          // add it
        }
      }
      // Sorting uses TemperatureReading.compareTo, ascending by timestamp.
      Collections.sort( readings );
      MicsSupport.debugLog( readings.size() + " rs temperature measurements" );
      // The log's list is replaced by the merged list before saving, so the file keeps the full
      // history.
      log.measurements.clear();
      log.measurements.addAll( readings );        // let log save vector
      log.save();
    }
  }

  @Override
  public EventCategory getCategory() {
    return EventCategory.RS;
  }

  @Override
  public void attachToCmu() {
    RadiationShieldPanel.openPlot(this, this.getAlarmTemperature());
  }

  @Override
  public Sample getActiveReading() {
    // Null when no reading exists.
    return getLatestReading();
  }
}
