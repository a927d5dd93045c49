/*
 * Holds program-wide mutable flags, fixed tables of documentation, configuration and log files
 * stored as folder and name pairs, and shared status colours. A static initializer collects the
 * bare file names from the configuration, log and install-log tables into the sorted set
 * allFileNames. Static initializers run in textual order, so the tables and the set already exist
 * when that block runs.
 */
package bch.mics;

import java.awt.Color;
import java.util.Set;
import java.util.TreeSet;

public final class MicsFiles {

  /**
   * Public, non-final flags that any code can change at run time; all default to false except
   * autoSave.
   */
  public static boolean verboseLogging = false;

  public static boolean dryRun = false;

  public static boolean skipChecks = false;

  public static boolean forceOverwrite = false;

  public static boolean autoSave = true;

  /**
   * Each row is {folder, file name}; these documentation files are not added to allFileNames.
   */
  public static final String[][] docFiles = {
    // first entry is folder, second file name
    { "docs", "mics_faq.pdf" },
    { "docs", "1036006.bk.pdf" }
  };

  /**
   * Folders are relative names, and the queue file sits in rm_transfer rather than conf.
   */
  private static final String[][] confFiles = {
    // first entry is folder, second file name
    { "conf", "mics.conf" },
    { "conf", "mics.conf.last" },
    { "conf", "standalone.conf" },
    { "conf", "n2_sensor.conf" },
    { "conf", "cryocurrentshistory.vec" },
    { "conf", "cryocurrents.vec" },
    { "rm_transfer", "rm_queue.dat" },
    { "conf", "custom.jks" }
  };

  /**
   * An empty folder string marks a file at the top level. File names repeat across folders; for
   * example, compressor.log appears under four subfolders.
   */
  public static final String[][] logFiles = {
    // first entry is folder, second file name
    { "", "micslog.txt" },

    { "logs", "events.log" },
    { "logs", "heliumlogcache.log" },
    { "logs", "nitrogenlogcache.log" },
    { "logs", "refill.log" },
    { "logs", "service.log" },
    { "logs", "rstemperaturelogcache.log" },

    { "checks", "past_checks.xml" },
    { "checks", "latest_check.xml" },

    { "logs/bnl", "bnloperation.log" },
    { "logs/bnl", "cmu_n2pressure.log" },
    { "logs/bnl", "compressor.log" },
    { "logs/bnl", "cmu_pt100temperature.log" },
    { "logs/bnl", "heaterpower.log" },
    { "logs/bnl", "n2level.log" },
    { "logs/bnl", "msghash.dat" },

    { "logs/rs_jac", "rstemperature.log" },
    { "logs/rs_jac", "pttemperature.log" },
    { "logs/rs_jac", "cmu_rstemperature.log" },
    { "logs/rs_jac", "compressor.log" },
    { "logs/rs_jac", "msghash.dat" },

    { "logs/bmms", "bmms_operation.log" },
    { "logs/bmms", "field_regulation.log" },
    { "logs/bmms", "pumped_voltages.log" },
    { "logs", "rtshims.log" },

    { "logs/rz_jac", "bsms_rstemperature.log" },
    { "logs/rz_jac", "cmu_rstemperature.log" },
    { "logs/rz_jac", "cmu_hepressure.log" },
    { "logs/rz_jac", "compressor.log" },
    { "logs/rz_jac", "heaterpower.log" },
    { "logs/rz_jac", "helevel.log" },
    { "logs/rz_jac", "rzoperation.log" },
    { "logs/rz_jac", "he_msghash.dat" },
    { "logs/rz_jac", "rs_msghash.dat" },

    { "logs/gyr_cf_jac", "msghash.dat" },
    { "logs/gyr_cf_jac", "compressor.log" },
    { "logs/gyr_cf_jac", "cmu_pressure.log" },

    { "logs", "field.log" },

    { "logs/bsnl_cu5", "bsnl_n2pressure.log" },
    { "logs/bsnl_cu5", "heaterpower.log" },
    { "logs/bsnl_cu5", "n2level.log" },
    { "logs/bsnl_cu5", "bsnloperation.log" },
    { "logs/bsnl_cu5", "bsnl_state.log" },
    { "logs/bsnl_cu5", "bsnl_temperature.log" },
    { "logs/bsnl_cu5", "cu5_state.log" }
  };

  private static final String[][] installLogFiles = {
    // first entry is folder, second file name
    { "", "micsinstall.log" } };

  // file names of all config, log and install log files
  public static final Set allFileNames = new TreeSet();

  /**
   * Fixed RGB colours for status text; each instance is shared, and java.awt.Color is immutable.
   */
  public static final Color okColor = new Color(0, 178, 0);
  public static final Color warningColor = new Color(200,100,0);
  public static final Color errorColor = new Color(200, 0, 0);
  public static final Color infoColor = new Color(0, 64, 128);
  public static final Color headerColor = new Color(0, 54, 108);


  static
  {
    // Only the second column is kept, so the folder is dropped, and the TreeSet keeps one sorted
    // copy of a repeated name such as msghash.dat.
    for (int i = 0; i < confFiles.length; i++) allFileNames.add(confFiles[i][1]);
    for (int i = 0; i < logFiles.length; i++) allFileNames.add(logFiles[i][1]);
    for (int i = 0; i < installLogFiles.length; i++)
      allFileNames.add(installLogFiles[i][1]);
  }
}
