/*
 * Brings each known log file under a log directory, and several under its bnl subdirectory, up to
 * the current on-disk format. For every file that exists, the matching log class loads it and
 * reports whether it still needs rewriting. If it does, the original is copied into an old
 * subdirectory under a name suffixed with the current millisecond time, and then the loaded log
 * writes itself back out. Logs are handled one after another in a fixed order, and the files that
 * were rewritten are collected and returned.
 */
package bch.mics.install;

import bch.mics.MicsSupport;
import bch.mics.event.EventLog;
import bch.mics.monitoringunits.log.PressureLog;
import bch.mics.monitoringunits.log.CoolerTemperatureLog;
import bch.mics.monitoringunits.log.CompressorLog;
import bch.mics.monitoringunits.log.HeaterPowerLog;
import bch.mics.monitoringunits.log.N2LevelLog;
import bch.mics.monitoringunits.log.OperationLog;
import bch.mics.monitoringunits.helium.log.HeliumLog;
import bch.mics.monitoringunits.service.log.RefillLog;
import bch.mics.monitoringunits.service.log.ServiceLog;
import bch.mics.monitoringunits.nitrogen.log.NitrogenLog;
import bch.mics.monitoringunits.log2.RsTemperatureLog;
import bch.utility.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LogMigrator {

    /**
     * Returns the File objects of the logs that were rewritten, in processing order; an empty list
     * means nothing needed converting or no log existed. An IOException from any step leaves the
     * remaining logs unprocessed while earlier ones stay converted, and the caller then gets no
     * list at all.
     */
    public static List convertLogs(File logDir) throws IOException {
	List converted = new ArrayList();
	// Backups of every rewritten log go here, and the directory is created up front even when no
	// log needs converting.
	File origDir = new File(logDir, "old");
	if (!origDir.exists())
	    origDir.mkdirs();
	// EventLog
	File file = new File(logDir, "events.log");
	// A missing log is skipped without any message, so only files that are present show up in the
	// output.
	if (file.exists()) {
	    EventLog log = EventLog.load(file, -1);
	    if (log.isOldFormat()) {
		MicsSupport.log("\t-> converting " + file.getName());
		// The copy is made before the log rewrites its file, so the unconverted content survives
		// even if the rewrite fails. The millisecond suffix keeps backups from separate runs
		// apart: events.log, for example, is backed up as events.log, then a dot, then the current
		// millisecond count.
		FileUtils.copyFile(file,
			new File(origDir, file.getName() + "." + System.currentTimeMillis()));
		log.export(file);
		converted.add(file);
	    } else {
		MicsSupport.log("\t" + file.getName() + " is up to date");
	    }
	}
	// ServiceLog
	file = new File(logDir, "service.log");
	if (file.exists()) {
	    ServiceLog log = ServiceLog.load(file);
	    if (log.isMigrated()) {
		MicsSupport.log("\t-> converting " + file.getName());
		FileUtils.copyFile(file,
			new File(origDir, file.getName() + "." + System.currentTimeMillis()));
		log.saveTo(file);
		converted.add(file);
	    } else {
		MicsSupport.log("\t" + file.getName() + " is up to date");
	    }
	}
	// RefillLog
	file = new File(logDir, "refill.log");
	if (file.exists()) {
	    RefillLog log = RefillLog.load(file);
	    if (log.isMigrated()) {
		MicsSupport.log("\t-> converting " + file.getName());
		FileUtils.copyFile(file,
			new File(origDir, file.getName() + "." + System.currentTimeMillis()));
		log.saveTo(file);
		converted.add(file);
	    } else {
		MicsSupport.log("\t" + file.getName() + " is up to date");
	    }
	}
	// HeliumLog
	file = new File(logDir, "heliumlogcache.log");
	if (file.exists()) {
	    HeliumLog log = HeliumLog.load(file);
	    if (log.isDirty()) {
		MicsSupport.log("\t-> converting " + file.getName());
		FileUtils.copyFile(file,
			new File(origDir, file.getName() + "." + System.currentTimeMillis()));
		log.saveTo(file);
		converted.add(file);
	    } else {
		MicsSupport.log("\t" + file.getName() + " is up to date");
	    }
	}
	// NitrogenLog
	file = new File(logDir, "nitrogenlogcache.log");
	if (file.exists()) {
	    NitrogenLog log = NitrogenLog.load(file, true);
	    if (log.isDirty()) {
		MicsSupport.log("\t-> converting " + file.getName());
		FileUtils.copyFile(file,
			new File(origDir, file.getName() + "." + System.currentTimeMillis()));
		log.save(file);
		converted.add(file);
	    } else {
		MicsSupport.log("\t" + file.getName() + " is up to date");
	    }
	}
	// RsTemperatureLog
	file = new File(logDir, "rstemperaturelogcache.log");
	if (file.exists()) {
	    RsTemperatureLog log = RsTemperatureLog.load(file);
	    if (log.hasOldFormat()) {
		MicsSupport.log("\t-> converting " + file.getName());
		FileUtils.copyFile(file,
			new File(origDir, file.getName() + "." + System.currentTimeMillis()));
		log.saveTo(file);
		converted.add(file);
	    } else {
		MicsSupport.log("\t" + file.getName() + " is up to date");
	    }
	}

	// OperationLog
	file = new File(new File(logDir, "bnl"), "bnloperation.log");
	// The remaining logs sit in the bnl subdirectory, but their backups still go into the same old
	// directory under logDir, next to the top-level backups.
	if (file.exists()) {
	    OperationLog log = OperationLog.load(file, -1);
	    if (log.isLegacyFormat()) {
		MicsSupport.log("\t-> converting " + file.getName());
		FileUtils.copyFile(file,
			new File(origDir, file.getName() + "." + System.currentTimeMillis()));
		log.exportTo(file);
		converted.add(file);
	    } else {
		MicsSupport.log("\t" + file.getName() + " is up to date");
	    }
	}
	// CMU PressureLog
	file = new File(new File(logDir, "bnl"), "cmupressure.log");
	if (file.exists()) {
	    PressureLog log = PressureLog.load(file, -1);
	    if (log.isLegacyFormat()) {
		MicsSupport.log("\t-> converting " + file.getName());
		FileUtils.copyFile(file,
			new File(origDir, file.getName() + "." + System.currentTimeMillis()));
		// The old file is deleted before the export because the converted data goes to
		// cmu_n2pressure.log instead of back to cmupressure.log, so afterwards only the new name
		// exists.
		file.delete();
		log.exportTo(new File(new File(logDir, "bnl"), "cmu_n2pressure.log"));
		// The list records the original path, which no longer exists once this branch has run.
		converted.add(file);
	    } else {
		MicsSupport.log("\t" + file.getName() + " is up to date");
	    }
	}
	// Compressor Log
	file = new File(new File(logDir, "bnl"), "compressor.log");
	if (file.exists()) {
	    CompressorLog log = CompressorLog.loadLog(file, -1);
	    if (log.isOldFormat()) {
		MicsSupport.log("\t-> converting " + file.getName());
		FileUtils.copyFile(file,
			new File(origDir, file.getName() + "." + System.currentTimeMillis()));
		log.exportEntries(file);
		converted.add(file);
	    } else {
		MicsSupport.log("\t" + file.getName() + " is up to date");
	    }
	}
	// CMU Temperature Log
	file = new File(new File(logDir, "bnl"), "coolertemperature.log");
	if (file.exists()) {
	    CoolerTemperatureLog log = CoolerTemperatureLog.loadLog(file, -1);
	    if (log.isOldFormat()) {
		MicsSupport.log("\t-> converting " + file.getName());
		FileUtils.copyFile(file,
			new File(origDir, file.getName() + "." + System.currentTimeMillis()));
		// This follows the same renaming pattern as the pressure log: coolertemperature.log is
		// removed and its entries are written to cmu_pt100temperature.log, while the returned list
		// still names the removed file.
		file.delete();
		log.exportEntries(new File(new File(logDir, "bnl"), "cmu_pt100temperature.log"));
		converted.add(file);
	    } else {
		MicsSupport.log("\t" + file.getName() + " is up to date");
	    }
	}
	// Heater Log
	file = new File(new File(logDir, "bnl"), "heaterpower.log");
	if (file.exists()) {
	    HeaterPowerLog log = HeaterPowerLog.readLog(file, -1);
	    if (log.isLegacyFormat()) {
		MicsSupport.log("\t-> converting " + file.getName());
		FileUtils.copyFile(file,
			new File(origDir, file.getName() + "." + System.currentTimeMillis()));
		log.exportLog(file);
		converted.add(file);
	    } else {
		MicsSupport.log("\t" + file.getName() + " is up to date");
	    }
	}
	// N2 Log
	file = new File(new File(logDir, "bnl"), "n2level.log");
	if (file.exists()) {
	    N2LevelLog log = N2LevelLog.readLog(file, -1);
	    if (log.isLegacyFormat()) {
		MicsSupport.log("\t-> converting " + file.getName());
		FileUtils.copyFile(file,
			new File(origDir, file.getName() + "." + System.currentTimeMillis()));
		log.exportLog(file);
		converted.add(file);
	    } else {
		MicsSupport.log("\t" + file.getName() + " is up to date");
	    }
	}

	return converted;
    }

}
