/*
 * Entry point for refill entry. Helium goes straight to its dialog. Nitrogen opens the plain
 * dialog, ignoring time, when an N2 sensor is present, and otherwise the level dialog with time.
 */
package bch.mics.monitoringunits.refill;

import bch.mics.app.MicsApp;
import bch.mics.monitoringunits.helium.HeliumMonitoringUnit;
import bch.mics.monitoringunits.nitrogen.NitrogenMonitoringUnit;
import bch.mics.monitoringunits.service.log.RefillOperation;

public class RefillDialogs {
	
	public static RefillOperation openHeliumRefill(HeliumMonitoringUnit helium) {
		return HeliumRefillDialog.show(helium);
	}
	
	public static RefillOperation openRefill(NitrogenMonitoringUnit n2, long time) {
		if(MicsApp.getInstance().isN2SensorPresent()) {
			return NitrogenRefillDialog.show(n2);
		}
		else {
			return NitrogenLevelRefillDialog.show(n2, time);
		}
	}
	
}
