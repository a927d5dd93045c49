package bch.mics.monitoringunits.helium2;

import bch.mics.MicsSupport;
import bch.mics.app.MicsApp;
import bch.mics.config.ConfigException;
import bch.mics.config.MicsConfig;
import bch.mics.monitoringunits.helium.HeLevelReader;
import bch.mics.monitoringunits.helium.HeliumMonitoringUnit;
import bch.mics.topspin.TopSpinLevelProvider;

import java.io.File;

/**
 * The unit is responsible for reading the He-Level from the TopSpin logfile and make it available for use.
 */
public class HeTimeSeriesUnit extends HeliumMonitoringUnit {

    public HeTimeSeriesUnit(MicsConfig config, File alarmRootDirectory) throws ConfigException {
        // "HE_TS" is the identifier this unit hands to the base class.
        super("HE_TS", config, alarmRootDirectory);
    }

    /**
     * @inheritDoc
     */
    @Override
    public boolean needsBsms() {
        // This unit raises alarms as well as logging.
        return false;
    }

    /**
     * This unit is enabled for a subcooled 2K magnet without N2 vessel, for an SZ magnet type or if RZ is present.
     *
     * @return true if enabled
     */
    @Override
    public boolean isLogEnabled() {

        // && binds tighter than ||, so this reads (subcooled 2K and no N2 vessel) or SZ magnet or
        // RZ present.
        return MicsApp.getInstance().isSubcooled2k() && !MicsApp.getInstance().hasN2Vessel() ||
                MicsApp.getInstance().isMagnetTypeSz() || MicsApp.getInstance().isRzPresent();
    }

    @Override
    protected HeLevelReader createReader() {
        // The level is read from the helium logfile, and the reader is told whether an N2 sensor
        // is present.
        return TopSpinLevelProvider.getInstance(MicsSupport.getHeliumLogfile(), MicsApp.getInstance().isN2SensorPresent());
    }
}
