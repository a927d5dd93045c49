/*
 * Body of one monitoring pass, run every minute by the manager's scheduler or on demand through
 * runManually. It first claims the manager's monitorRunning flag so that two passes never overlap,
 * and then works on a copy of the unit list. If BMMS is available and a unit that needs BSMS is
 * due, it resets the BSMS connection once. Each due unit is then stamped, read, and has its events
 * checked. Errors are contained per unit and per event, and the pass as a whole catches
 * everything, so one failure does not stop later passes.
 */
package bch.mics.monitor;

import bch.mics.MicsConstants;
import bch.mics.MicsSupport;
import bch.mics.app.MicsApp;
import bch.mics.event.Event;
import bch.mics.monitoringunits.MonitoringUnitApi;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class MonitorTask implements Runnable {

  final MonitorManager manager;

  MonitorTask(final MonitorManager manager) {
    this.manager = manager;
  }

  public void run() {
    try {
      Thread.currentThread().setName("monitor_task");

      // A pass that finds another still running, scheduled or manual, returns at once instead of
      // waiting.
      if (!manager.monitorRunning.compareAndSet(false, true)) {
        MicsSupport.debugLog("---------- Monitor task skipped (still running) <--");
        return;
      }

      System.gc();

      List units;
      // Copied so that units added during the pass do not disturb the iteration.
      synchronized(manager.monitoringUnits) { units = new ArrayList(manager.monitoringUnits); }

      synchronized(manager.monitorRunning) {
        try {
          manager.monitorRunning.set(true);

          long memAlloc = Runtime.getRuntime().totalMemory() / 1024/1024;
          long memMax = Runtime.getRuntime().maxMemory() / 1024/1024;
          if (MicsConstants.verbose) {
            long memFree = Runtime.getRuntime().freeMemory() / 1024/1024;
            String status = (MicsConstants.verbose ? (" (Mem. alloc/used/free=" + memAlloc + "/" + (memAlloc - memFree) + "/" + memFree + "MB)") : "");
            MicsSupport.debugLog("");
            MicsSupport.debugLog("---------- Monitor task run started" + status + " " + (manager.manualRun ? "(MANUALLY) " : "") + "----------");
          }
          // Worked example: with a 1024 MB maximum heap, a memory note is logged once more than
          // 924 MB is allocated, throttled under the MEMINFO key.
          if (memAlloc > (memMax - 100)) {    // 100M headroom
            MicsSupport.logThrottled("MEMINFO", 24.0, "Mem alloc: " + memAlloc + "MB");
          }

          // refresh BSMS connection, if necessary
          if (MicsApp.getInstance().isBmmsAvailable()) {
            // The reset runs only when at least one BSMS-dependent unit is due, so the connection
            // is not reset on every one-minute pass.
            boolean doCheck = false;
            for (Iterator uit = units.iterator(); uit.hasNext(); ) {
              MonitoringUnitApi unit = (MonitoringUnitApi)uit.next();
              if (unit.needsBsms() && manager.shouldRun(unit)) {
                doCheck = true;
                break;
              }
            }
            if (doCheck) {
              try {
                // bsmsConnection is non-null here because initDevices creates it under the same
                // BMMS condition.
                manager.bsmsConnection.reset();
                manager.bsmsConnected = true;
              }
              catch (Exception exc) {
                MicsSupport.debugLog("connection to BSMS failed" + (manager.bsmsConnected ? "" : " (suppressed)"));
                if (manager.bsmsConnected) {
                  // logged only once until the connection succeeds again
                  manager.logError("Connection to BSMS failed.", exc.getMessage());
                }
                manager.bsmsConnected = false;
              }
            }
            else {
              MicsSupport.debugLog("BSMS connection check not needed");
            }
          }

          for (Iterator uit = units.iterator(); uit.hasNext(); ) {
            MonitoringUnitApi unit = (MonitoringUnitApi)uit.next();

            if (!manager.shouldRun(unit))
              continue;
            MicsSupport.debugLog("--> " + unit.getName2() + ": calling readData()");
            try {
              // Stamped before readData, so a unit whose read throws still waits out its full
              // interval before it is tried again.
              manager.recordRun(unit.getName2());
              unit.readData();
            }
            catch (Exception exc) {
              MicsSupport.log("exception during readData() from " + unit.getName2() + ": " + exc.getMessage());
              exc.printStackTrace();
            }

            // check the unit's events
            for (Iterator eit = unit.getChecks(false).iterator(); eit.hasNext(); ) {
              Event event = (Event)eit.next();
              MicsSupport.debugLog("" + unit.getName2() + ": check event '" + event.getName() + "'");
              try {
                // Persistent events are raised again on every due pass; for the others only the
                // last-raised state is reset.
                if (event.isPersistent())
                  event.raise();
                else {
                  event.resetLastRaised();
                }
              }
              catch (Exception exc) {
                MicsSupport.log("exception during event check '" + event.getName() + "' from " + unit.getName2() + ": " + exc.getMessage());
                exc.printStackTrace();
              }
            }
          }
        }
        finally {
          // Releases the claim on every path, including exceptions, so later passes are not
          // skipped for good.
          manager.monitorRunning.set(false);
          System.gc();
        }
      }
      MicsSupport.debugLog("---------- Monitor task run finished ----------\n");
    }
    catch (Throwable exc) {
      // Catching Throwable keeps the periodic schedule alive, because a scheduleAtFixedRate task
      // that throws is never run again.
      MicsSupport.log("exception during monitor timer run: " + exc.getMessage());
      exc.printStackTrace();
    }
  }

}
