package bch.mics.monitoringunits.n2;

import bch.mics.config.ConfigException;
import bch.mics.config.MicsConfig;
import bch.mics.net.ProxyException;
import bch.mics.bsms.BsmsCommunicationManager;
import bch.mics.monitoringunits.rstemperature.RsTemperatureMonitor;
import bch.mics.monitoringunits.rstemperature.TemperatureReading;

import java.io.File;

/**
 * This class supports the older RS_BSMS monitoring unit:
 * Instead of the temperature also the voltage of the
 * NTC was measured.
 * 
 */
public class RsN2Unit extends RsTemperatureMonitor {

	/**
	 * "RS_BSMS_N2" is passed as the unit name. Readings come in the first generation format, which
	 * carries a voltage.
	 */
	public RsN2Unit(MicsConfig config, File monitorDir) throws ConfigException {
		super("RS_BSMS_N2", config, monitorDir);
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
	
	/** Converts the measured NTC voltage to a temperature in K. */
	public static final double voltageToTemperature(double voltage) {
		final double NTC_U0 = -0.06732104958;
		final double NTC_T0 = 30.1945187;
		final double NTC_b = -8.538282069;
		final double NTC_T1 = -0.286576518;
		final double NTC_c  = -2.433485783;
	    // With x = voltage / NTC_U0 and M1 = NTC_T1 - x, the result is NTC_T0 + NTC_c*M1 -
	    // NTC_b/M1. If M1 is zero, the double division gives an infinite value instead of
	    // throwing.
	    final double xx=(voltage/NTC_U0);
	    final double M1=NTC_T1-xx;
	    final double M2=NTC_b/M1;
	    final double M3=NTC_c*M1;
	    return NTC_T0+M3-M2;
	}

	/**
	 * First generation readings hold the voltage, and their value() applies voltageToTemperature.
	 */
	@Override protected TemperatureReading readTemperature(BsmsCommunicationManager bsmsManager) throws ProxyException {
		return bsmsManager.readRsTemperatureV1();
	}
	
}
