/*
 * Polls the radiation-shield temperatures, their limits and the RZ_RS error messages through the
 * shared JAC connection, and serves them to the tab panel, the error check and the plots. The
 * constructor registers this unit as a JAC listener, loads the CMU and BSMS temperature logs,
 * copies up to three recent RZ_RS event-log entries and reads the stored message hashes. Each
 * readData() call refreshes the CMU pt100 and BSMS values and limits, stores readings only when
 * they change significantly, and raises each error message through the RzRsErrorEvent that start()
 * creates. getCurrentReading() chooses the first source with an OK sensor, and getStatusColor(),
 * attachToCmu() and getActiveReading() build on that choice.
 */
package bch.mics.monitoringunits.helium3;

import bch.mics.config.ConfigException;
import bch.mics.config.MicsConfig;
import bch.mics.net.ProxyException;
import bch.mics.email.ui.CmuPt100Temperature;
import bch.mics.email.ui.ErrorMessage;
import bch.mics.email.ui.JacConnection;
import bch.mics.email.ui.JacServiceTool;
import bch.mics.email.ui.JacStateListener;
import bch.mics.event.Event;
import bch.mics.event.EventCategory;
import bch.mics.event.LogEntry;
import bch.mics.format.Sample;
import bch.mics.MicsSupport;
import bch.mics.monitor.MonitorManager;
import bch.mics.monitoringunits.MonitoringUnit;
import bch.mics.monitoringunits.helium3.event.RzRsErrorEvent;
import bch.mics.monitoringunits.logging.RsTemperatureLog;
import bch.mics.monitoringunits.logging.CmuPt100TemperatureLog;
import bch.mics.monitoringunits.heliumstatus.RadiationShieldPanel;
import bch.mics.monitoringunits.rsjac.RsJacStatus;
import bch.mics.monitoringunits.rsjac.SourceOrderComparator;
import bch.mics.monitoringunits.rsjac.TemperatureReading;
import bch.mics.monitoringunits.rsjac.TemperatureSource;
import bch.mics.ui.TabContent;
import bch.utility.common.MathUtil;
import bch.utility.io.FileUtils;

import ch.bruker.cmu.config.CmuPublicDefinitions.CmuRzErrorType;
import ch.bruker.cmu.config.CmuPublicDefinitions.RzRsState;
import ch.bruker.cmu.config.CmuPublicDefinitions.RzSystemState;
import ch.bruker.cmu.config.CmuPublicDefinitions.SensorState;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class RzRsMonitoringUnit extends MonitoringUnit implements JacStateListener, RsJacStatus
{

	/**
	 * Stays -1 until a readData() cycle gets past all its reads and message raises; a cycle that
	 * throws keeps the previous time.
	 */
	private long lastMeasurementTime = -1;
	/**
	 * Reset at the start of every readData() and set only when a ProxyException cuts the cycle
	 * short; while set, getCurrentReading() offers no reading.
	 */
	private boolean measurementFailed = false;
	/**
	 * Created by getTabContent() on first use, so it is registered as a listener only once.
	 */
	private RadiationShieldPanel communicator = null;
	private JacConnection jacCommunicationManager;
	/**
	 * Assigned only in start(), so start() must have run before readData() receives any error
	 * message.
	 */
	private Event errorReporter;
	/**
	 * Null until the first read; set to OK or NO_SENSOR_CONNECTION from the BSMS reading's
	 * validity flag.
	 */
	private SensorState bsmsSensorState = null;
	private double bsmsTemperature = -1;
	private SensorState cmuSensorState = null;
	/**
	 * Each successful read replaces these with the JAC pt100 maximum and minimum; before that the
	 * range is 0 to Integer.MAX_VALUE.
	 */
	private double upperLimit = Integer.MAX_VALUE;
	private double lowerLimit = 0;
	private double cmuTemperature = -1;
	/**
	 * Holds at most three RZ_RS log entries, oldest first; onLogEntry and getRecentMessages lock
	 * on this list itself.
	 */
	private final List recentMessages = new ArrayList();
	/**
	 * Sorted integer hashes of error messages, without duplicates; readData() passes them with
	 * hashFile to JacServiceTool.writeMessageHashes every cycle.
	 */
	private final Set messageHashes = new TreeSet();
	private final File hashFile;
	private RsTemperatureLog bsmsLog = null;
	private CmuPt100TemperatureLog cmuLog = null;
	private final RzHeUnit owner;

	public RzRsMonitoringUnit(final MicsConfig newConfig, final File monitorDir, final RzHeUnit owner)
			throws ConfigException
	{
		super( "RZ_RS", newConfig, monitorDir );
		this.owner = owner;
		this.jacCommunicationManager = MonitorManager.getInstance().getJacService();
		this.jacCommunicationManager.addListener( this );
		bsmsLog = RsTemperatureLog.load( new File( monitorDir, "logs/rz_jac/bsms_rstemperature.log" ), 5000,
				TemperatureSource.BSMS_SHIELD );
		cmuLog = CmuPt100TemperatureLog.load( new File( monitorDir, "logs/rz_jac/cmu_rstemperature.log" ), 5000 );
		// Walks the returned entries from last to first and inserts each at index 0, which keeps
		// the event log's order. With [a, b, c], i=0 inserts c, i=1 puts b before it and i=2 puts
		// a first, giving [a, b, c]; with fewer entries the negative indexes are skipped.
		final List last3Events = MonitorManager.getInstance().getEventLog().getRecentByCategory( EventCategory.RZ_RS, 3 );
		for( int i = 0; i < 3; i++ )
		{
			final int idx = last3Events.size() - 1 - i;
			if( idx >= 0 )
			{
				recentMessages.add( 0, last3Events.get( idx ) );
			}
		}
		// The field is set before loading because readData() later writes the hashes back to the
		// same file.
		hashFile = new File( monitorDir, "logs/rz_jac/rs_msghash.dat" );
		loadMessageHashes( hashFile );
	}

	@Override
	public boolean needsBsms()
	{
		return false;
	}

	/**
	 * Fills messageHashes from the file, one integer per line. A missing file leaves the set
	 * empty, blank lines are skipped, lines that fail to parse are logged and skipped, and an
	 * IOException is logged instead of thrown.
	 */
	private void loadMessageHashes( final File hashFile )
	{
		if( !hashFile.exists() )
		{
			return;
		}
		try
		{
			final List lines = FileUtils.readLines( hashFile );
			for( final Iterator linesIt = lines.iterator(); linesIt.hasNext(); )
			{
				final String line = (String) linesIt.next();
				if( line == null || line.trim().length() == 0 )
				{
					continue;
				}
				int value = -1;
				try
				{
					value = Integer.parseInt( line );
					messageHashes.add( value );
				}
				catch( final Exception e )
				{
					MicsSupport.log( "invalid hash in file: " + hashFile + ": " + line );
				}
			}
			MicsSupport.debugLog( "jac message hashes read from file: " + messageHashes );
		}
		catch( final IOException ioe )
		{
			MicsSupport.log( "Error reading jac message hash file: " + hashFile + ": " + ioe.getMessage() );
		}
	}

	/**
	 * 1/120 of an hour, which is 30 seconds.
	 */
	@Override
	public double getIntervalHours()
	{
		return 0.008333333333333333;
	}

	@Override
	protected void initialize( final MicsConfig conf )
	{
	}

	@Override
	protected void start( final MicsConfig conf )
	{
		// readData() raises every JAC error message through this check.
		this.errorReporter = new RzRsErrorEvent( this );
		addCheck( this.errorReporter );
	}

	@Override
	public TabContent getTabContent()
	{
		if( this.communicator == null )
		{
			this.communicator = new RadiationShieldPanel( this );
			addListener( this.communicator );
		}
		return this.communicator;
	}

	@Override
	public void readData()
	{
		// Cleared first, so a failure in an earlier cycle does not carry over into this one.
		measurementFailed = false;
		if( jacCommunicationManager == null )
		{
			MicsSupport.log( "error: jacCommunicationManager is null" );
			return;
		}
		if( !measurementFailed )
		{
			MicsSupport.debugLog( "reading jac parameters..." );
			try
			{
				// radiation shield pt100 temperature
				final CmuPt100Temperature cmuTemp = this.jacCommunicationManager.readRzPt100Temperature();
				cmuSensorState = cmuTemp.getSensorState();
				cmuTemperature = cmuTemp.getTemperature();
				// Compared against the last stored entry, so the log grows only on a significant
				// change, a state change or after an hour.
				if( isSignificantJacChange( cmuLog.getLast(), cmuTemp ) )
				{
					MicsSupport.debugLog( "# significant change in cmu pt100 temperature. storing " + cmuTemp );
					cmuLog.append( cmuTemp );
				}
				// upper limit
				this.upperLimit = jacCommunicationManager.getPt100TempMax();
				// lower limit
				this.lowerLimit = jacCommunicationManager.getPt100TempMin();
				// temperature
				final TemperatureReading bsmsTemp = this.jacCommunicationManager.readRzBsmsShieldTemperature();
				// The BSMS source gives only a validity flag, which is mapped onto the two
				// SensorState values used by getCurrentReading() and getStatusColor().
				bsmsSensorState = bsmsTemp.isValid() ? SensorState.OK : SensorState.NO_SENSOR_CONNECTION;
				bsmsTemperature = bsmsTemp.value();
				if( isSignificantReadingChange( bsmsLog.getLast(), bsmsTemp ) )
				{
					MicsSupport.debugLog( "# significant change in bsms shield temperature. storing " + bsmsTemp );
					bsmsLog.append( bsmsTemp );
				}
				final List/*<ErrorMessage>*/errorMessages = jacCommunicationManager.readRzRsErrors();
				MicsSupport.debugLog( errorMessages.size() + " error messages from rz_rs" );
				// The hashes are written before any message is raised.
				JacServiceTool.writeMessageHashes( errorMessages, messageHashes, hashFile );
				// Turns false if any raise returns false; the failure mail is then sent once,
				// after the loop, not once per message.
				boolean successful = true;
				for( final Iterator it = errorMessages.iterator(); it.hasNext(); )
				{
					final ErrorMessage msg = (ErrorMessage) it.next();
					// Messages whose error type is BOTH use the raise overload with four true
					// flags; all others use the shorter overload.
					final boolean critical = JacConnection.rzErrorOf( msg.code ).type == CmuRzErrorType.BOTH;
					if( critical )
					{
						if( !errorReporter.raise( "RZ_RS: " + msg.title,
								msg.text + " (" + msg.code + ")", true, true, true, true, msg.timestamp ) )
						{
							successful = false;
						}
					}
					else
					{
						if( !errorReporter.raise( "RZ_RS: " + msg.title, msg.text + " (" + msg.code + ")", true, false, msg.timestamp ) )
						{
							successful = false;
						}
					}
				}
				// Updated only after every message has been handled, so a ProxyException at any
				// earlier step leaves the old time in place.
				lastMeasurementTime = System.currentTimeMillis();
				if( !successful )
				{
					jacCommunicationManager.sendCmuMailFailure();
				}
			}
			catch( final ProxyException pe )
			{
				measurementFailed = true;
				MicsSupport.debugLog( "RZ_RS: jac/cmu measurement failed: " + pe.getMessage() );
				// Whether the failure becomes an alarm is decided by the owning RzHeUnit.
				if( isAlarmEnabled() )
				{
					reportError( "RZ_RS: JAC/CMU RS measurement failed", pe.getMessage() );
				}
			}
		}
		// Listeners are notified after both success and failure, but not when the early return for
		// a null connection is taken.
		notifyListeners();
	}

	private boolean isAlarmEnabled()
	{
		return owner.shouldReportError();
	}

	@Override
	public final boolean isBlocked()
	{
		return false;
	}

	public long getLastMeasurementTime()
	{
		return lastMeasurementTime;
	}

	public String formatLastMeasurementTime()
	{
		return MicsSupport.minuteDateTimeFormat.get().format( Long.valueOf( lastMeasurementTime ) );
	}

	public boolean isMeasurementFailed()
	{
		return measurementFailed;
	}

	public SensorState getBsmsSensorState()
	{
		return bsmsSensorState;
	}

	public SensorState getCmuSensorState()
	{
		return cmuSensorState;
	}

	public double getCmuTemperature()
	{
		return cmuTemperature;
	}

	public List getRecentMessages()
	{
		// Returns a copy under the lock, so callers can iterate while onLogEntry changes the
		// list.
		synchronized( recentMessages )
		{
			// A new list holding the same entries, built under the lock.
			return new ArrayList( recentMessages );
		}
	}

	@Override
	public double getAlarmTemperature()
	{
		return upperLimit;
	}

	public double getLowerLimit()
	{
		return lowerLimit;
	}

	public RzSystemState getRzSystemState()
	{
		return owner.getSystemState();
	}

	public RzRsState getRzRsState()
	{
		return owner.getRsState();
	}

	public List getCmuLogEntries()
	{
		return cmuLog.getValidEntries();
	}

	public List getBsmsLogEntries()
	{
		return bsmsLog.getValidEntries();
	}

	/**
	 * These accessors pass owner values through unchanged and do not read this unit's own
	 * measurements.
	 */
	public boolean isSystemReady()
	{
		return owner.isSensorCFault();
	}

	public boolean isRzConnected()
	{
		return owner.isSensorAFault();
	}

	public boolean isBsmsReachable()
	{
		return owner.isSensorBFault();
	}

	public SensorState getParentSensorState()
	{
		return owner.getCmuTempState();
	}

	public double getParentTemperature()
	{
		return owner.getCmuTemp();
	}

	public List getParentHistory()
	{
		return owner.getCompressorLogA();
	}

	public double getParentLimit()
	{
		return owner.getRsTemp();
	}

	public SensorState getParentBsmsSensorState()
	{
		return owner.getHeaterState();
	}

	public List getParentMessages()
	{
		return owner.getCompressorHistory();
	}

	public boolean isParentFlagged()
	{
		return owner.isCompressorOk();
	}

	public double getParentValue()
	{
		return owner.getCompressorValueA();
	}

	public double getParentUpperLimit()
	{
		return owner.getCompressorValueB();
	}

	public boolean isParentOk()
	{
		return owner.isSweepMode();
	}

	public boolean isParentActive()
	{
		return owner.isDeviceReady();
	}

	public boolean isParentEnabled()
	{
		return owner.isDeviceConnected();
	}

	public SensorState getParentCmuState()
	{
		return owner.getRsTempState();
	}

	public double getParentBsmsTemperature()
	{
		return owner.getRsPowerLevel();
	}

	public List getParentEntries()
	{
		return owner.getCompressorLogB();
	}

	public double getParentTemperatureLimit()
	{
		return owner.getHeaterLimit();
	}

	public double getParentMaxTemperature()
	{
		return owner.getCompressorLimit();
	}

	public final TemperatureReading getCurrentReading()
	{
		// The sensor list is copied before sorting, so the connection's own list keeps its order.
		final List activeSources = new ArrayList( jacCommunicationManager.getRzTemperatureSensors() );
		Collections.sort( activeSources, new SourceOrderComparator() );
		// Returns the first source in comparator order whose sensor is OK in a cycle that did not
		// fail. With [CMU_SHIELD, BSMS_SHIELD], CMU in NO_SENSOR_CONNECTION and BSMS OK, the BSMS
		// value is returned. Both sources use lastMeasurementTime as their timestamp.
		for( final Iterator it = activeSources.iterator(); it.hasNext(); )
		{
			final TemperatureSource source = (TemperatureSource) it.next();
			if( source == TemperatureSource.CMU_SHIELD )
			{
				if( !measurementFailed && cmuSensorState == SensorState.OK )
				{
					return new TemperatureReading( lastMeasurementTime, cmuTemperature, true,
							TemperatureSource.CMU_SHIELD );
				}
			}
			else if( source == TemperatureSource.BSMS_SHIELD )
			{
				if( !measurementFailed && bsmsSensorState == SensorState.OK )
				{
					return new TemperatureReading( lastMeasurementTime, bsmsTemperature, true,
							TemperatureSource.BSMS_SHIELD );
				}
			}
			else
			{
				throw new RuntimeException( "unsupported temperature source: " + source );
			}
		}
		// Null when the sensor list is empty, the last cycle failed or no listed sensor is OK.
		return null;
	}

	@Override
	public Color getStatusColor()
	{
		// With no current reading the status is always red.
		final TemperatureReading reading = getCurrentReading();
		if( reading != null )
		{
			final List activeSources = jacCommunicationManager.getRzTemperatureSensors();
			boolean allOk = true;
			// allOk stays true only if every listed source, not just the one that was chosen, has
			// an OK sensor.
			for( final Iterator it = activeSources.iterator(); it.hasNext(); )
			{
				final TemperatureSource source = (TemperatureSource) it.next();
				switch( source )
				{
					case CMU_SHIELD:
						allOk &= cmuSensorState == SensorState.OK;
						break;
					case BSMS_SHIELD:
						allOk &= bsmsSensorState == SensorState.OK;
						break;
					default:
						throw new RuntimeException( "unsupported temperature source: " + source );
				}
			}
			if( allOk )
			{
				return MicsSupport.getRangeColor( reading.value(), getLowerLimit(), getAlarmTemperature() );
			}
			// When some sensor is not OK, a value that MathUtil.isInRange rejects still gets its
			// range color; an accepted value shows orange. With limits 0 to 80, CMU down and BSMS
			// at 50, the result is orange.
			if( !MathUtil.isInRange( reading.value(), getLowerLimit(), getAlarmTemperature() ) )
			{
				return MicsSupport.getRangeColor( reading.value(), getLowerLimit(), getAlarmTemperature() );
			}
			return Color.ORANGE;
		}
		return Color.RED;
	}

	public Set getActiveSources()
	{
		// A new set in the sources' natural order; changing it does not touch the connection's
		// list.
		return new TreeSet( jacCommunicationManager.getRzTemperatureSensors() );
	}

	public final double getBsmsTemperatureValue()
	{
		return bsmsTemperature;
	}

	@Override
	public void onLogEntry( final LogEntry entry )
	{
		super.onLogEntry( entry );
		synchronized( recentMessages )
		{
			// Removes the oldest entries until at most two remain, so after the add the list holds
			// three at most.
			while( recentMessages.size() >= 3 )
			{
				recentMessages.remove( 0 );
			}
			recentMessages.add( entry );
		}
	}

	@Override
	public EventCategory getCategory()
	{
		return EventCategory.RZ_RS;
	}

	@Override
	public void attachToCmu()
	{
		// Opens the plot for whichever source getCurrentReading() picked; when there is no reading
		// nothing happens.
		final TemperatureReading activeReading = getCurrentReading();
		if( activeReading != null )
		{
			switch( activeReading.getSource() )
			{
				case CMU_SHIELD:
					RadiationShieldPanel.showCmuTemperaturePlot( this );
					break;
				case BSMS_SHIELD:
					RadiationShieldPanel.showBsmsTemperaturePlot( this );
					break;
			}
		}
	}

	// a reading is worth storing if there is none yet, the valid temperature moved by more than 1 degree,
	// an hour has passed or the sensor state changed
	protected static boolean isSignificantJacChange( final CmuPt100Temperature prev, final CmuPt100Temperature newTemp )
	{
		boolean significantChange = false;
		if( prev != null )
		{
			boolean significantTempChange = false;
			final boolean isValid = newTemp.getSensorState() == SensorState.OK;
			// Timestamps are in milliseconds, so a gap of 3,600,000 ms is exactly 1.0 hour and
			// already counts as a timeout.
			final double hoursElapsed = (newTemp.getTimestamp() - prev.getTimestamp()) / 1000.0 / 60.0 / 60.0;
			final boolean timeOut = hoursElapsed >= 1.0;
			if( isValid )
			{
				final double tempDifference = Math.abs( prev.getTemperature() - newTemp.getTemperature() );
				// The comparison is strict: a move of exactly 1.0 degree is not significant. A new
				// reading that is not OK is never compared on temperature.
				significantTempChange = tempDifference > 1.0;
			}
			// Compares the numeric value of each SensorState rather than the enum constants.
			final boolean validityChanged = prev.getSensorState().value != newTemp.getSensorState().value;
			significantChange = significantTempChange || timeOut || validityChanged;
		}
		else
		{
			significantChange = true;
		}
		return significantChange;
	}

	/**
	 * Applies the same rules to TemperatureReading, using its validity flag. Previous 20.0 and new
	 * 21.5, both valid and ten minutes apart, differ by 1.5 and count; a new value of 20.8 does
	 * not count unless validity changed.
	 */
	protected static boolean isSignificantReadingChange( final TemperatureReading prev, final TemperatureReading newTemp )
	{
		boolean significantChange = false;
		if( prev != null )
		{
			boolean significantTempChange = false;
			final boolean isValid = newTemp.isValid();
			final double hoursElapsed = (newTemp.timestamp() - prev.timestamp()) / 1000.0 / 60.0 / 60.0;
			final boolean timeOut = hoursElapsed >= 1.0;
			if( isValid )
			{
				final double tempDifference = Math.abs( prev.value() - newTemp.value() );
				significantTempChange = tempDifference > 1.0;
			}
			final boolean validityChanged = prev.isValid() != newTemp.isValid();
			significantChange = significantTempChange || timeOut || validityChanged;
		}
		else
		{
			significantChange = true;
		}
		return significantChange;
	}

	/**
	 * Does nothing; readData() pulls the data itself.
	 */
	@Override
	public void onRefresh()
	{
	}

	@Override
	public void onError( final String msg )
	{
		// Only logs. The measurement state is left unchanged, and readData() reports its own
		// failures.
		MicsSupport.debugLog( "RZ_RS: JAC Corba Communication Error: " + msg );
	}

	@Override
	public Sample getActiveReading()
	{
		// May return null, just as getCurrentReading() does.
		return getCurrentReading();
	}

}
