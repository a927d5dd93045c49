/*
 * Abstract monitoring unit that keeps helium level measurements in a HeliumLog cache, loaded from
 * logs/heliumlogcache.log under the experiment config directory and filled from a HeLevelReader
 * that the subclass supplies. readData pulls values from the reader, merges the unseen ones into
 * the cache in ascending time order, saves the cache, and notifies listeners when the latest
 * timestamp changed or the read was not ok. Status, staleness, loss and the HeEstimator refill
 * estimate are computed from that cache together with BIS data. Access to the measurement list is
 * synchronized on the cache object.
 */
package bch.mics.monitoringunits.helium;

import bch.mics.MicsConstants;
import bch.mics.MicsSupport;
import bch.mics.app.MicsApp;
import bch.mics.bis.parser.BisData;
import bch.mics.config.ConfigException;
import bch.mics.config.MicsConfig;
import bch.mics.monitor.MonitorManager;
import bch.mics.event.EventCategory;
import bch.mics.monitoringunits.MonitoringUnit;
import bch.mics.monitoringunits.helium.alarm.LossAlarm;
import bch.mics.monitoringunits.helium.alarm.MeasurementAgeAlarm;
import bch.mics.monitoringunits.helium.alarm.MinLevelAlarm;
import bch.mics.monitoringunits.helium.alarm.MinLevelReachedAlarm;
import bch.mics.monitoringunits.helium.alarm.RefillDueAlarm;
import bch.mics.monitoringunits.heliumui.HeliumPanel;
import bch.mics.monitoringunits.helium.log.HeliumLog;
import bch.mics.monitoringunits.helium.measurement.Measurement;
import bch.mics.monitoringunits.service.ServiceUnit;
import bch.mics.net.ProxyException;
import bch.mics.ui.TabContent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public abstract class HeliumMonitoringUnit extends MonitoringUnit implements HeliumMonitor {
	
	private HeliumPanel view=null;

	/**
	 * Measurement list sorted oldest to newest after each merge; the cache object is also the lock
	 * every reader and writer of that list synchronizes on.
	 */
	private final HeliumLog logCache;
	
	private final HeLevelReader reader;
	
	/**
	 * False after a failed or skipped read; getStatus then reports MEASUREMENT_FAILED, and
	 * readData reports an error only for the first failure in a row and logs later ones as
	 * suppressed.
	 */
	private boolean readOk=true;

	public HeliumMonitoringUnit(String name, MicsConfig unitConfig,
			File expConfigDir) throws ConfigException {
		super(name, unitConfig, expConfigDir);
		File logFile = new File(expConfigDir,"logs/heliumlogcache.log");
		MicsSupport.debugLog("reading log "+logFile);
		logCache = HeliumLog.load(logFile);
		if (logCache!=null) {
			MicsSupport.debugLog("\tDone ("+logCache.measurements.size()+" values)");
		} else {
			MicsSupport.debugLog("\terror reading logfile");
		}
		// createReader is called from inside this constructor, so a subclass implementation runs
		// before the subclass's own field initializers and constructor body.
		reader = createReader();
	}
	
	protected abstract HeLevelReader createReader();

	@Override
	public double getIntervalHours() {
		return 1; // we use percent
	}

	@Override
	protected void initialize(MicsConfig currentConfig) {
		currentConfig.setDefault("He_Loss_Active", "false");
		currentConfig.setDefault("He_Loss_Alarm_Factor", "2.0");
	}

	@Override
	protected void start(MicsConfig unitConfig) {
		final MicsApp app = MicsApp.getInstance();
		// With dummy BIS data no alarm checks are registered at all; RefillDueAlarm is only added
		// when isLogEnabled is false.
		if (app.getBisData().isDummy()) return;
		if (!this.isLogEnabled()) {
			this.addCheck(new RefillDueAlarm(this));
		}
		this.addCheck(new MinLevelReachedAlarm(this));
		this.addCheck(new MinLevelAlarm(this));
		this.addCheck(new MeasurementAgeAlarm(this));
		this.addCheck(new LossAlarm(this));
	}

	@Override
	public void attachView() {
		HeliumPanel.updateChart(this);
	}
	
	@Override
	public TabContent getTabContent() {
		if (view == null) {
			view = new HeliumPanel(this, (ServiceUnit) MonitorManager.getInstance().findUnit(ServiceUnit.class));
			addListener(view);
		}
		return view;
	}

	@Override
	public final boolean isTooOld(Measurement data) {
		// The default limit is 24 + 26 = 50 hours, overridable by HE_WARN_AGE_HOURS; an unparsable
		// value is replaced by the default. At 50 hours the limit is 180,000,000 ms, and an age
		// exactly equal to it already counts as too old because of >=.
		final int baseAge = HeliumMonitoringUnit.getBaseAgeHours(MicsApp.getInstance().isBsmsActivated())+26;
		int warnAgeHours = baseAge;
		try {
			warnAgeHours = Integer.parseInt(mics.getProperty("HE_WARN_AGE_HOURS", ""+baseAge).trim());
		} catch (Exception e) {
			mics.setProperty("HE_WARN_AGE_HOURS", ""+baseAge);
		}
		final long age = System.currentTimeMillis()-data.timestamp();
		return age >= ((long)warnAgeHours)*60L*60L*1000L;
	}
	
	public double getHeLoss() {
		synchronized (logCache) {
			return HeEstimator.computeHeLoss(logCache.measurements, MicsApp.getInstance().getBisData());
		}
	}

	@Override
	public HeliumRefill getRefillEstimate() {
		// The estimate is built while holding the cache lock, so a concurrent merge cannot change
		// the list mid-calculation; getLastMeasurement takes the same lock again, which Java
		// monitors allow.
		synchronized (logCache) {
			return HeEstimator.buildEstimate(logCache.measurements, this
					.getLastMeasurement(), MicsApp.getInstance().getBisData());
		}
	}

	@Override
	public abstract boolean isLogEnabled();

	public List getRecentLevels() {
		// Caps the request at 25000 entries, read under the cache lock.
		int maxEntries = 25000;
		synchronized (logCache) {
			return logCache.getLast(maxEntries);
		}
	}
	
	@Override
	public Measurement getLastMeasurement() {
		synchronized (logCache) {
			return logCache.getLatest();
		}
	}

	@Override
	public double getMinLevel() {
		final BisData bisData = MicsApp.getInstance().getBisData();
		if (!bisData.isDummy()) {
			return bisData.grphelium.minLevelOp.val().doubleValue();
		}
		return 0.0;
	}

	public HeStatus getStatus() {
		final Measurement lastMeasurement = this.getLastMeasurement();
		final BisData bisData = MicsApp.getInstance().getBisData();
		final double minLevel = bisData.grphelium.minLevelOp.val().doubleValue();
		// Precedence: a failed read or no measurement gives MEASUREMENT_FAILED, then age, then a
		// value below the BIS minimum level; a null measurement counts as neither too old nor
		// outside the limit.
		final boolean measurementTooOld = lastMeasurement != null ? this.isTooOld(lastMeasurement) : false;
		final boolean outsideLimit = lastMeasurement != null ? lastMeasurement.value() < minLevel : false;
		HeStatus heStatus = HeStatus.OK;
		if (!this.readOk || lastMeasurement == null) {
			heStatus = HeStatus.MEASUREMENT_FAILED;
		} else if (measurementTooOld) {
			heStatus = HeStatus.MEASURMENT_TOO_OLD;
		} else if (outsideLimit) {
			heStatus = HeStatus.OUTSIDE_ALLOWED_LIMIT;
		}
		return heStatus;
	}

	protected void readLevels(HeliumLog cache) throws ProxyException {
		List measurements = new Vector();
		reader.readLevels2(measurements);
		MicsSupport.debugLog("\t"+measurements.size()+" he levels read from: "+reader.getSource());
		// merge these most recent measurements into the log cache
		if (measurements.size()>0) {
			mergeLevels(measurements);
		}
	}
	
	@Override
	public void readData() {
		if (MicsConstants.quiet) MicsSupport.log("RHE");
		Measurement last = getLastMeasurement();
		// -1 stands for an empty cache and is compared with the timestamp after reading to detect
		// a change.
		long oldTimestamp = last == null ? -1 : last.timestamp();
		if (reader.isConnected()) {
			try {
				readLevels(logCache);
				last = this.logCache.getLatest();
				if (last == null) {
					MicsSupport.debugLog("\tno he level measurement available");
					this.readOk = false;
				} else {
					MicsSupport.debugLog("\tlast he level "+last.value()+"% from "
							+MicsSupport.fullDateTimeFormat.get().format(last.timestamp()));
				}
				readOk = true;
			} catch (ProxyException x) {
				if (this.readOk) {
					this.reportError("He measurement failed", x.getMessage());
				}
				else {
					MicsSupport.log("Suppressed He error: " + x.getMessage());
				}
				this.readOk = false;
			}
		} else {
			readOk = false;
			MicsSupport.debugLog(getClass().getSimpleName()+": skipping read, no connection to "
					+reader.getSource());
			if (MicsConstants.quiet) MicsSupport.log("\tR-NC");
		}
		long newTimestamp = last == null ? -1 : last.timestamp();
		// Listeners are notified when the newest timestamp moved or the read was not ok, so a
		// failed or skipped read also triggers a refresh.
		if (newTimestamp==oldTimestamp && readOk) {
			MicsSupport.debugLog("\tno change in he data detected");
		} else {
			MicsSupport.debugLog("\tnotify he data changed");
			notifyListeners();
		}
		MicsSupport.debugLog(this.getName2()+":readData() done ("+logCache.measurements.size()+
				" He values total / last from: "+
				MicsSupport.fullDateTimeFormat.get().format(newTimestamp));
	}
	
	private void mergeLevels(List newEntries) {
		MicsSupport.debugLog("\tmerging he levels with logfile "+logCache.file);
		MicsSupport.debugLog("\t"+logCache.measurements.size()+" he entries currently in logfile");
		synchronized (logCache) {
			for (Iterator it=newEntries.iterator();it.hasNext();) {
				Measurement x = (Measurement) it.next();
				// New entries already contained in the cache are skipped; sorting afterwards keeps
				// the newest entry last, and save persists the merged list while the lock is still
				// held.
				if (!logCache.measurements.contains(x)) {
					logCache.measurements.add(x);
	            }
	        }
			Collections.sort(logCache.measurements); // ascending - last is newest
			MicsSupport.debugLog("\t"+logCache.measurements.size()+
					" helium measurements after merge");
			logCache.save();
		}
	}
	
    public static final int getBaseAgeHours(boolean bsms_mode) {
    	return bsms_mode ? 24 : 24;
    }

	@Override
	public EventCategory getCategory() {
		return EventCategory.HELIUM;
	}

}
