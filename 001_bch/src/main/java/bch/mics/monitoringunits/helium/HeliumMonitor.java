/*
 * Contract a helium monitor offers its users: latest measurement and whether it is too old,
 * minimum level, refill estimate, and Refreshable listeners.
 */
package bch.mics.monitoringunits.helium;

import bch.mics.monitoringunits.Refreshable;
import bch.mics.monitoringunits.helium.measurement.Measurement;

public interface HeliumMonitor {
	
	void addListener(Refreshable r);
	
	void attachView();

	HeliumRefill getRefillEstimate();
	
	Measurement getLastMeasurement();

	boolean isTooOld(Measurement lastMeasurement);

	double getMinLevel();

	boolean isLogEnabled();
	
}
