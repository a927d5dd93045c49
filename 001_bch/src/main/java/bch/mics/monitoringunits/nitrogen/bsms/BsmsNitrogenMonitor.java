/*
 * A nitrogen monitoring unit that passes "N2_BSMS" to the base constructor and takes its levels
 * from the BSMS connection held by MonitorManager. All other monitoring behaviour is inherited
 * from NitrogenMonitoringUnit.
 */
package bch.mics.monitoringunits.nitrogen.bsms;

import bch.mics.app.MicsApp;
import bch.mics.config.ConfigException;
import bch.mics.config.MicsConfig;
import bch.mics.monitor.MonitorManager;
import bch.mics.monitoringunits.units.MonitoringUnit;
import bch.mics.monitoringunits.nitrogen.NitrogenLevelReader;
import bch.mics.monitoringunits.nitrogen.NitrogenMonitoringUnit;

import java.io.File;

public class BsmsNitrogenMonitor extends NitrogenMonitoringUnit {
  public BsmsNitrogenMonitor(MicsConfig config, File measurementFile, boolean autostore) throws ConfigException {
    super("N2_BSMS", config, measurementFile, autostore);
  }
  
  @Override
  public boolean needsBsms() {
    return true;
  }
  
  @Override
  public boolean isAvailable() {
    MicsApp app = MicsApp.getInstance();
    // Available only when the app runs as CRCO or as a JAC retrofit, and getStatusText checks the
    // same two cases.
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
    // Reached only when neither case holds, which is also when isAvailable returns false.
    return "<unknown>";
  }
  
  @Override
  protected NitrogenLevelReader createLevelReader() {
    return MonitorManager.getInstance().getBsmsConnection();
  }
  
  @Override
  protected void start(MicsConfig config) {
    super.start(config);
  }
}
