/*
 * Second-generation radiation shield monitoring unit, registered under the name "RS_BSMS_VT".
 * initialize and start only hand off to the base monitor, and needsBsms reports that a BSMS
 * connection is required. Its only own step is the read, which asks the BSMS communication manager
 * for a directly measured temperature reading.
 */
package bch.mics.monitoringunits.vt;

import bch.mics.config.ConfigException;
import bch.mics.config.MicsConfig;
import bch.mics.net.ProxyException;
import bch.mics.bsms.BsmsCommunicationManager;
import bch.mics.monitoringunits.rstemperature.RsTemperatureMonitor;
import bch.mics.monitoringunits.rstemperature.TemperatureReading;

import java.io.File;

/**
 * This class supports the newer RS_BSMS
 * monitoring unit: This directly measures
 * the temperature of the NTC.
 * 
 */
public class RsVtUnit extends RsTemperatureMonitor {
	
	public RsVtUnit(MicsConfig config, File monitorDir) throws ConfigException {
		super("RS_BSMS_VT", config, monitorDir);
	}

	@Override public boolean needsBsms() {
		return true;
	}

	@Override protected void initialize(MicsConfig config) {
		super.initialize(config);
	}
	
	@Override protected void start(MicsConfig config) {
		super.start(config);
	}

	/**
	 * A ProxyException from the communication manager is passed on to the base monitor that called
	 * this method.
	 */
	@Override protected TemperatureReading readTemperature(BsmsCommunicationManager bsmsManager) throws ProxyException {
		return bsmsManager.readRsTemperatureV2();
	}
	
}
