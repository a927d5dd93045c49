/*
 * Helium monitoring unit registered under the id HE_BSMS; it reads its levels through the BSMS
 * connection held by MonitorManager and declares that it needs BSMS.
 */
package bch.mics.monitoringunits.helium.unit;

import bch.mics.app.MicsApp;
import bch.mics.config.ConfigException;
import bch.mics.config.MicsConfig;
import bch.mics.monitor.MonitorManager;
import bch.mics.monitoringunits.helium.HeLevelReader;
import bch.mics.monitoringunits.helium.HeliumMonitoringUnit;

import java.io.File;

/**
 * Bsms helium monitoring unit
 */
public class HeBsmsUnit extends HeliumMonitoringUnit {

    public HeBsmsUnit(MicsConfig conf, File diagramsDir) throws ConfigException {
        super("HE_BSMS", conf, diagramsDir);
    }

    @Override
    public boolean needsBsms() {
        return true;
    }

    @Override
    public boolean isLogEnabled() {
        // Logging is on when isSubcooled2k holds and there is no N2 vessel, or when isMagnetTypeSz
        // or isRzPresent holds; each is asked of the MicsApp instance on every call.
        return (MicsApp.getInstance().isSubcooled2k() && !MicsApp.getInstance().hasN2Vessel()) || MicsApp.getInstance().isMagnetTypeSz() || MicsApp.getInstance().isRzPresent();
    }

    @Override
    protected HeLevelReader createReader() {
        return MonitorManager.getInstance().getBsmsConnection();
    }

}
