/*
 * Runs the nitrogen monitoring cycle around a level log cached from logs/nitrogenlogcache.log.
 * Each readData pass either pulls new readings through the subclass-supplied NitrogenLevelReader
 * and merges them, or, with no sensor or stale data, appends an extrapolated level via
 * NitrogenMath. It then notifies listeners when the newest entry changed. Estimates, the alarms
 * registered in start and the panel all read the same log, and most access locks on the log
 * object.
 */
package bch.mics.monitoringunits.nitrogen;

import bch.mics.MicsSupport;
import bch.mics.app.MicsApp;
import bch.mics.bis.parser.BisData;
import bch.mics.config.ConfigException;
import bch.mics.config.MicsConfig;
import bch.mics.net.ProxyException;
import bch.mics.event.EventCategory;
import bch.mics.monitor.MonitorManager;
import bch.mics.monitoringunits.MonitoringUnit;
import bch.mics.monitoringunits.bsnl.N2LossCalculator;
import bch.mics.monitoringunits.nitrogen.alarms.BelowMinimumN2Alarm;
import bch.mics.monitoringunits.nitrogen.alarms.ExcessiveN2LossAlarm;
import bch.mics.monitoringunits.nitrogen.alarms.MinimumLevelReachedAlarm;
import bch.mics.monitoringunits.nitrogen.alarms.RefillDueAlarm;
import bch.mics.monitoringunits.nitrogen.model.NitrogenEntry;
import bch.mics.monitoringunits.nitrogen.log.NitrogenLog;
import bch.mics.monitoringunits.nitrogen2.NitrogenPanel;
import bch.mics.monitoringunits.service.ServiceUnit;
import bch.mics.monitoringunits.service.log.RefillLog;
import bch.mics.ui.TabContent;

import java.io.File;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * Subclasses supply the level reader and isAvailable; the unit answers NitrogenUnitListener
 * queries from the cached log.
 */
public abstract class NitrogenMonitoringUnit extends MonitoringUnit implements NitrogenUnitListener
{
	private NitrogenPanel				statusView	= null;
	private double						sensorActiveLength;
	private final NitrogenLog			logCache;
	private final NitrogenLevelReader	levelReader;
	private boolean						reportErrors	= true;

	/**
	 * The cache is loaded before createLevelReader runs. That call happens inside this
	 * constructor, so a subclass implementation runs before the subclass's own field initializers
	 * and constructor body.
	 */
	public NitrogenMonitoringUnit(String name, MicsConfig config, File logDir, boolean readNitrogenLog) throws ConfigException
	{
		super(name, config, logDir);
		File logFile = new File(logDir, "logs/nitrogenlogcache.log");
		MicsSupport.debugLog("reading log " + logFile);
		logCache = NitrogenLog.load(logFile, readNitrogenLog);
		if (logCache != null)
		{
			MicsSupport.debugLog("	Done (" + logCache.entries.size() + " values)");
		}
		else
		{
			MicsSupport.debugLog("	error reading logfile");
		}
		levelReader = createLevelReader();
	}

	@Override
	public void refresh()
	{
		NitrogenPanel.showPlot(this);
	}

	protected abstract NitrogenLevelReader createLevelReader();

	@Override
	public double getIntervalHours()
	{
		return 1.0;
	}

	@Override
	protected void initialize(MicsConfig config)
	{
	}

	/**
	 * Alarms are registered only for a non-dummy BIS file outside generic monitoring. The refill
	 * and minimum-level alarms get 7 and 4 days of lead time, plus extra days from the active
	 * length when isBsnlCrco is true; an extra of 3 gives 10 and 7.
	 */
	@Override
	protected void start(MicsConfig config)
	{
		final BisData bisData = MicsApp.getInstance().getBisData();
		final boolean active = MicsApp.getInstance().isN2SensorPresent();
		final boolean isGenericMonitoring = MicsApp.getInstance().isRsMonitoringPresent();

		if (!bisData.isDummy())
		{
			if (!isGenericMonitoring)
			{
				int extra = 0; // extra warning time in
								// days; depends on the
								// active length of the n2
								// sensor
				if (MicsApp.getInstance().isBsnlCrco())
					extra = N2LossCalculator.daysUntilRefill(getSensorActiveLength());

				addCheck(new RefillDueAlarm(this, 7 + extra));
				addCheck(new MinimumLevelReachedAlarm(this, 4 + extra));
				addCheck(new BelowMinimumN2Alarm(this));
				addCheck(new ExcessiveN2LossAlarm(this, active));
			}
		}
	}

	@Override
	public TabContent getTabContent()
	{
		// Created once on first request and registered as a listener, so notifyListeners reaches
		// it.
		if (statusView == null)
		{
			statusView = new NitrogenPanel(this, (ServiceUnit) MonitorManager.getInstance().findUnit(ServiceUnit.class));
			addListener(statusView);
		}
		return statusView;
	}

	public double readSensorActiveLength()
	{
		try
		{
			// A missing key parses the default -1; a parse failure returns -1 without updating the
			// cached field.
			sensorActiveLength = Double.parseDouble(MicsSupport.getN2SensorConf().getProperty("N2_SENSOR_ACTIVELENGTH_KEY", "-1"));
			return sensorActiveLength;
		}
		catch (Exception n)
		{
			n.printStackTrace();
		}
		return -1;
	}

	public final double getSensorActiveLength()
	{
		// A non-positive cached value, including the initial 0, triggers a fresh read on every
		// call until a positive length is configured.
		if (sensorActiveLength <= 0.0)
			sensorActiveLength = readSensorActiveLength();
		return sensorActiveLength;
	}

	/**
	 * Null and persisted entries are never too old. The limit is the measurement interval plus 2
	 * hours, so 3 or 26 h, unless N2_WARN_AGE_HOURS overrides it; an unparsable override is
	 * rewritten to the default. With 26 h the cutoff is 93,600,000 ms.
	 */
	@Override
	public final boolean isMeasurementTooOld(NitrogenEntry latest)
	{
		if (latest == null)
			return false;

		if (latest.persisted)
			return false;

		int defaultValue = getMeasurementIntervalHours(MicsApp.getInstance().isN2SensorPresent(), MicsApp.getInstance().isBsmsActivated()) + 2;
		int val = defaultValue;
		try
		{
			val = Integer.parseInt(mics.getProperty("N2_WARN_AGE_HOURS", "" + defaultValue).trim());
		}
		catch (Exception n)
		{
			val = defaultValue;
			mics.setProperty("N2_WARN_AGE_HOURS", "" + defaultValue);
		}
		return (System.currentTimeMillis() - latest.timestamp() >= 3600L * 1000 * val);
	}

	@Override
	public final Date getEstimatedExpiry()
	{
		return NitrogenMath.estimateExpiryDate(MicsApp.getInstance().isN2SensorPresent(), getSensorActiveLength(), getLevelList(), getLatestLevel(), getMinLevel(),
				MicsApp.getInstance().getBisData());
	}

	/**
	 * @see NitrogenMath#estimateDaysRemaining(boolean, double, List, NitrogenEntry, double, BisData)
	 */
	@Override
	public final double getEstimatedDaysRemaining()
	{
		return NitrogenMath.estimateDaysRemaining(MicsApp.getInstance().isN2SensorPresent(), getSensorActiveLength(), getLevelList(), getLatestLevel(), getMinLevel(),
				MicsApp.getInstance().getBisData());
	}

	/**
	 * Uses the BIS sensor minimum only when a sensor is present, the BIS file is not a dummy and
	 * the value is non-negative; otherwise returns 0%.
	 */
	@Override
	public double getMinLevel()
	{
		if (MicsApp.getInstance().isN2SensorPresent())
		{
			BisData bisData = MicsApp.getInstance().getBisData();
			if (!bisData.isDummy() && bisData.grpn2sensor.minLevelSensor.val() != null && bisData.grpn2sensor.minLevelSensor.val() >= 0.0)
				return bisData.grpn2sensor.minLevelSensor.val();
		}

		return 0.0;
	}

	@Override
	public Double getSecondaryValue()
	{
		return null;
	}

	@Override
	public abstract boolean isAvailable();

	/**
	 * Returns the cache's own list rather than a copy. The lock covers only fetching the
	 * reference, so callers see later merges and appends.
	 */
	public List getLevelList()
	{
		List l = null;
		synchronized (logCache)
		{
			l = logCache.entries;
		}
		return l;
	}

	public List getRecentLevels()
	{
		int count = 1000 * 25; // maximale anzeige für 25.000 nitrogenmesswerte
		synchronized (logCache)
		{
			return logCache.getLast(count);
		}
	}

	/**
	 * Returns the latest Loss/d value that can be calculated from the nitrogen history. Returns -1 on error
	 */
	public double getLossRate()
	{
		// An empty log or a persisted latest entry yields 0.0 instead of a fit; a failed fit
		// yields -1.
		NitrogenEntry latest = getLatestLevel();
		if (latest == null)
			return 0.0;

		if (latest.persisted)
			return 0.0;

		return NitrogenMath.fitLossRate(getLevelList());
	}

	@Override
	public NitrogenEntry getLatestLevel()
	{
		NitrogenEntry latest = null;
		synchronized (logCache)
		{
			latest = logCache.getLatest();
		}
		return latest;
	}

	/**
	 * @return -1 if no level is available
	 */
	public final double getLatestLevelPercent()
	{
		NitrogenEntry entry = getLatestLevel();
		if (entry == null)
			return -1.0;
		return entry.value();
	}

	protected void readLevels(NitrogenLog log) throws ProxyException
	{
		// Readings go into a fresh list and are merged only when the reader returned some. A
		// ProxyException from the reader propagates to readData.
		List newValues = new Vector();
		levelReader.readLevels(newValues);
		MicsSupport.debugLog("	" + newValues.size() + " n2 levels read from: " + levelReader.getSource());
		if (newValues.size() > 0)
			mergeLevels(newValues);
	}

	@Override
	public void readData()
	{
		// Nothing is read or estimated under generic RS monitoring.
		final boolean isRsMonitoring = MicsApp.getInstance().isRsMonitoringPresent();

		if (isRsMonitoring)
			return;

		final boolean active = MicsApp.getInstance().isN2SensorPresent();
		final double activeLength = getSensorActiveLength();
		final BisData bisData = MicsApp.getInstance().getBisData();
		ServiceUnit serviceUnit = (ServiceUnit) (MonitorManager.getInstance().findUnit(ServiceUnit.class));
		RefillLog refillLog = serviceUnit.getRefillLog();		
		synchronized (logCache)
		{
			NitrogenEntry latest = logCache.getLatest();
			// The timestamp before this pass, or -1 for an empty log. It is compared with the
			// newest one at the end to decide whether to notify listeners.
			long previousTimestamp = latest == null ? -1 : latest.timestamp();
			boolean estimateXY = false;
			if (active)
			{
				if (levelReader.isConnected())
				{
					try
					{
						readLevels(logCache);
						latest = logCache.getLatest();
						reportErrors = true;
					}
					catch (ProxyException n)
					{
						// Only the first failure after a successful read is reported; later ones
						// are logged as suppressed. A skipped read while disconnected also clears
						// the flag, so a failure right after reconnecting is suppressed too.
						if (reportErrors)
							reportError("N2 measurement failed", n.getMessage());
						else MicsSupport.log("Suppressed N2 error: " + n.getMessage());
						reportErrors = false;
					}
				}
				else
				{
					reportErrors = false;
					MicsSupport.debugLog(getClass().getSimpleName() + ": skipping read, no connection to " + levelReader.getSource());
				}
				if (latest != null)
				{
					MicsSupport.debugLog("	last n2 level " + latest.value() + "% from " + MicsSupport.fullDateTimeFormat.get().format(latest.timestamp()));

					// estimate level if measurement too old
					estimateXY = isMeasurementTooOld(latest); // this will return false if the
																// measurement is already a
																// simulated result
					if (estimateXY)
					{
						// Passes the sensor flag, so the estimate extrapolates from the newest
						// real measurement using the fitted hourly loss.
						MicsSupport.debugLog("	measurement is too old -> extrapolating");
						NitrogenMath.appendLevelEstimate(logCache.entries, refillLog, bisData, active, sensorActiveLength);
					}
				}
				else
				{
					MicsSupport.debugLog("	no n2 measurement data available");
				}
			}
			else
			{
				MicsSupport.debugLog("	extrapolating n2 level (no sensor)");
				// Without a sensor the log is cleared on each pass and, when a refill is recorded,
				// holds one fresh refill-based estimate. Its new timestamp makes the change check
				// below notify listeners.
				logCache.entries.clear();
				NitrogenMath.appendLevelEstimate(logCache.entries, refillLog, bisData, active, activeLength);
			}

			if (estimateXY)
			{
				long lastN2TooOldWarning = -1l;
				try
				{
					// The last warning time is kept per unit in the config under a key built from
					// getName2. A missing or unparsable value stays -1, so the first stale pass
					// always warns.
					lastN2TooOldWarning = Long.parseLong(MicsApp.getInstance().getConfig().getProperty("LAST_N2_TOO_OLD_WARNING_" + getName2(), "-1"));
				}
				catch (Exception n)
				{
				}
				// only raise warning once a day
				if (System.currentTimeMillis() - lastN2TooOldWarning > 24 * 3600 * 1000)
				{
					// Warns at most once per 86,400,000 ms (24 h); the timestamp is stored before
					// the warning is raised.
					MicsSupport.debugLog("	raising N2 measurement too old warning (" + MicsSupport.fullDateTimeFormat.get().format(latest.timestamp()) + ")");
					MicsApp.getInstance().getConfig().setProperty("LAST_N2_TOO_OLD_WARNING_" + getName2(), "" + System.currentTimeMillis());
					warning(null, "N2 measurement too old (" + MicsSupport.fullDateTimeFormat.get().format(latest.timestamp()) + ")");
				}
				else
				{
					MicsSupport.debugLog("	N2 measurement too old warning suppressed");
				}
			}
			NitrogenEntry newest = logCache.getLatest();
			long newTimestamp = newest == null ? -1 : newest.timestamp();
			boolean isExtrapolated = newest == null ? false : newest.persisted;

			// Listeners are notified when the newest timestamp moved or an estimate was made for
			// stale data. A pass with no new readings and fresh data stays quiet.
			if (newTimestamp == previousTimestamp && !estimateXY)
			{
				MicsSupport.debugLog("	no change in n2 data detected");
			}
			else
			{
				MicsSupport.debugLog("	notify n2 data changed");
				notifyListeners();
			}

			MicsSupport.debugLog(getName2() + ":readData() done (" + logCache.entries.size() + " N2 values total / last from: " + MicsSupport.fullDateTimeFormat.get().format(newTimestamp)
					+ (isExtrapolated ? " (simulated)" : ""));
		}
	}

	/**
	 * Ignored without a sensor. New entries that are already in the log by equals are skipped and
	 * the rest are appended. The whole log is then re-sorted by natural order and saved if the log
	 * decides it is needed.
	 */
	private void mergeLevels(List newValues)
	{
		if (!MicsApp.getInstance().isN2SensorPresent())
			return;
		MicsSupport.debugLog("	merging n2 levels with logfile " + logCache.file);
		MicsSupport.debugLog("	" + logCache.entries.size() + " n2 entries currently in logfile");
		synchronized (logCache)
		{
			for (NitrogenEntry n2entry : (List<NitrogenEntry>) newValues)
			{
				if (!logCache.entries.contains(n2entry))
				{
					logCache.entries.add(n2entry);
				}
			}
			Collections.sort(logCache.entries);
			MicsSupport.debugLog("	" + logCache.entries.size() + " n2 measurements after merge");

			logCache.saveIfNeeded();
		}
	}

	/**
	 * @param isNewDevice
	 *            whether an N2 sensor is present
	 * @param isActivated
	 *            whether BSMS is activated
	 * @return how often measurements should be refreshed (in
	 *         hours !)
	 */
	public static final int getMeasurementIntervalHours(boolean isNewDevice, boolean isActivated)
	{
		// Without a sensor the interval is 1 hour. With a sensor it is 1 hour when BSMS is
		// activated and 24 hours otherwise, which isMeasurementTooOld turns into 3 or 26 hour
		// limits.
		if (!isNewDevice)
			return 1;
		return isActivated ? 1 : 24;
	}

	@Override
	public EventCategory getCategory()
	{
		return EventCategory.NITROGEN;
	}
}
