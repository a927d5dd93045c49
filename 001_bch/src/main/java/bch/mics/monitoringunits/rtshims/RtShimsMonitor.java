/*
 * Monitoring unit that reads real-time shim values over the shared BSMS connection on each
 * readData call and appends them to a ShimLog loaded from logs/rtshims.log in the configuration
 * directory. Reads are skipped when the connection reports itself disconnected. A failed read
 * marks the connection lost and is reported as an error only once, through the errorReported flag,
 * until a later read succeeds. Listeners are notified after every attempt, whether it succeeded,
 * failed or was skipped.
 */
package bch.mics.monitoringunits.rtshims;

import bch.mics.MicsConstants;
import bch.mics.MicsSupport;
import bch.mics.bsms.BsmsCommunicationManager;
import bch.mics.bsms.ConnectionListener;
import bch.mics.config.ConfigException;
import bch.mics.config.MicsConfig;
import bch.mics.event.EventCategory;
import bch.mics.monitor.MonitorManager;
import bch.mics.monitoringunits.MonitoringUnit;
import bch.mics.monitoringunits.shimlog.RtShimValues;
import bch.mics.monitoringunits.shimlog.ShimLog;
import bch.mics.ui.TabContent;

import java.io.File;

public class RtShimsMonitor extends MonitoringUnit implements ConnectionListener {
	private BsmsCommunicationManager connection;
	private boolean errorReported = false;
	private boolean connectionLost = false;
	
	
	
	private final ShimLog shimLog;
	
	public RtShimsMonitor(MicsConfig config, File confDirectory) throws ConfigException {
		super("RT_SHIMS", config, confDirectory);
		
		connection = MonitorManager.getInstance().getBsmsConnection();
		// Both callbacks below are empty, so connection state is seen only through isConnected in
		// readData.
		connection.addListener(this);
		
		shimLog = ShimLog.load(new File(confDirectory, "logs/rtshims.log"), 5000);
	}
	
	/**
	 * return the monitoring unit type
	 */
	@Override
	public EventCategory getCategory() {
		return EventCategory.RTSHIM;
	}
	
	@Override
	public boolean needsBsms() {
		return true;
	}
	
	@Override
	public TabContent getTabContent() {
		return null;
	}
	
	

	
	@Override
	public double getIntervalHours() {
		
		return 24;
	}
	
	@Override
	protected void initialize(MicsConfig config) {
		
	}
	
	@Override
	protected void start(MicsConfig config) {	
		
	}
	
	@Override
	public void readData() {
		// This is recomputed on each cycle, so a failure in an earlier call does not by itself
		// block the next read.
		connectionLost = !connection.isConnected();
		
		if(!connectionLost) {
			try {
				RtShimValues values = connection.readRtShimValues();
				shimLog.add(values);
				
				
			}
			catch(Exception e) {
				connectionLost = true;
				MicsSupport.log("RT_SHIMS: read error, connection to BSMS failed: " + e.getMessage());
				if(MicsConstants.verbose) e.printStackTrace();
				if(tryReportError())
					reportError("RT_SHIMS: read error", "connection to BSMS failed");
			}
		}
		else {
			MicsSupport.debugLog(this.getClass().getSimpleName() + ": skipping read, no connection to BSMS");
		}
		// Because the flag is cleared only after a successful read, the next failure gets reported
		// again; a skipped read leaves the flag set.
		if(!connectionLost) errorReported = false;
		
		notifyListeners();
	}
	
	
	
	/**
	 * Reports only the first error until the connection recovers.
	 */
	boolean tryReportError() {
		if(errorReported)
			return false;
		else {
			errorReported = true;
			return true;
		}
	}
	
	
	@Override
	public void onConnected() {
		
	}
	
	@Override
	public void onError2(String message) {
		
	}
	
}
