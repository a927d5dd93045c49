/*
 * A nitrogen monitoring unit that passes "N2_TS" to the base class and takes its levels from the
 * shared TopSpinLevelProvider rather than a BSMS connection. Availability and status text follow
 * the same CRCO and JAC retrofit checks as the BSMS variant.
 */
package bch.mics.monitoringunits.nitrogen.timeseries;

import bch.mics.MicsSupport;
import bch.mics.app.MicsApp;
import bch.mics.config.ConfigException;
import bch.mics.config.MicsConfig;
import bch.mics.monitoringunits.units.MonitoringUnit;
import bch.mics.monitoringunits.nitrogen.NitrogenLevelReader;
import bch.mics.monitoringunits.nitrogen.NitrogenMonitoringUnit;
import bch.mics.topspin.TopSpinLevelProvider;

import java.io.File;

public class TimeSeriesNitrogenMonitor extends NitrogenMonitoringUnit {
  public TimeSeriesNitrogenMonitor(MicsConfig config, File measurementFile, boolean autostore) throws ConfigException {
    super("N2_TS", config, measurementFile, autostore);
  }

  @Override
  public boolean needsBsms() {
    // Levels come from TopSpinLevelProvider, so this unit reports no BSMS dependency.
    return false;
  }

  @Override
  public boolean isAvailable() {
    MicsApp app = MicsApp.getInstance();
    return app.isBsnlCrco() || app.isBsnlJacRetrofit();
  }

  @Override
  public String getStatusText() {
    MicsApp app = MicsApp.getInstance();
    if (app.isBsnlCrco()) {
      return MonitoringUnit.CRCO.label;
    } else if (app.isBsnlJacRetrofit()) {
      return MonitoringUnit.JAC_RETROFIT.label;
    }
    return "<unknown>";
  }

  @Override
  protected NitrogenLevelReader createLevelReader() {
    // The provider is obtained from getInstance with the helium log file and whether an N2 sensor
    // is present.
    return TopSpinLevelProvider.getInstance(MicsSupport.getHeliumLogfile(), MicsApp.getInstance().isN2SensorPresent());
  }

  @Override
  protected void start(MicsConfig config) {
    super.start(config);
  }
}
