/*
 * Monitoring unit registered as "FIELD" that polls the magnetic field and base frequency over the
 * shared BSMS connection every 12 hours and records the readings in a field log. The constructor
 * takes the connection from MonitorManager, subscribes to it, and loads the tail of logs/field.log
 * under the base directory, so change detection can compare against the last stored reading. Each
 * readData call logs the new value only when isChanged accepts it. It reports a read failure once
 * until a later read succeeds, and it always notifies listeners.
 */
package bch.mics.monitoringunits.field;

import bch.mics.MicsConstants;
import bch.mics.MicsSupport;
import bch.mics.config.ConfigException;
import bch.mics.config.MicsConfig;
import bch.mics.ui.TabContent;
import bch.mics.monitor.MonitorManager;
import bch.mics.event.EventCategory;
import bch.mics.monitoringunits.MonitoringUnit;
import bch.mics.monitoringunits.field.log.FieldLog;
import bch.mics.monitoringunits.field.log.FieldValue;
import bch.mics.net.ProxyException;
import bch.mics.bsms.BsmsCommunicationManager;
import bch.mics.bsms.ConnectionListener;

import java.io.File;

public class FieldUnit extends MonitoringUnit implements ConnectionListener {

    private BsmsCommunicationManager bsmsConnection;
    private boolean errorReported = false;
    private boolean disconnected = false;
    private final FieldLog fieldLog;

    public FieldUnit(MicsConfig config, File base) throws ConfigException {
        super("FIELD", config, base);
        this.bsmsConnection = MonitorManager.getInstance().getBsmsConnection();
        this.bsmsConnection.addListener(this);
        // Keeps up to the last 5000 entries; an empty or missing log makes getLast return null, so
        // the first reading is always appended.
        fieldLog = FieldLog.load(new File(base, "logs/field.log"), 5000);
    }


    @Override
    public boolean needsBsms() {
        return true;
    }

    @Override
    public double getIntervalHours() {
        return 12.0D;
    }

    @Override
    protected void initialize(MicsConfig config) {
    }

    @Override
    protected void start(MicsConfig config) {
    }

    @Override
    public void readData() {
        // Recomputed on every read, so a connection that has come back clears the flag before the
        // read is tried.
        this.disconnected = !this.bsmsConnection.isConnected();
        if (this.disconnected) {
            MicsSupport.debugLog(getClass().getSimpleName() + ": skipping read, no connection to BSMS");
        } else {
            try {
                FieldValue fv = this.bsmsConnection.readFieldValue();
                if (isChanged(fieldLog.getLast(), fv)) {
                    fieldLog.append(fv);
                }
            } catch(ProxyException e) {
                MicsSupport.debugLog("FIELD: cannot read field: "+ e.getMessage());
            } catch (Exception e) {
                this.disconnected = true;
                MicsSupport.log("cannot read bsms field data: " + e.getMessage());
                if (MicsConstants.verbose)
                    e.printStackTrace();
                if (this.shouldReportError())
                    reportError("FIELD: cannot read bsms field data", e.getMessage());
            }
        }

        // The report latch is reset only after a read that ended connected, so the next failure
        // after a good read is reported again.
        if(!disconnected) {
          errorReported = false;
        }
        // Listeners are notified after every poll, whether it succeeded, was skipped or failed.
        notifyListeners();
    }

    /**
     * One-shot latch: the first call after a reset returns true and sets the flag, and later calls
     * return false until readData clears it.
     */
    boolean shouldReportError() {
        if (this.errorReported) {
            return false;
        } else {
            this.errorReported = true;
            return true;
        }
    }

    @Override
    public TabContent getTabContent() {
        return null;
    }

    @Override
    public EventCategory getCategory() {
        return EventCategory.FIELD;
    }

    /**
     * A reading counts as changed when there is no previous one, or when, compared with it, the
     * field moves by more than 2.0 FU, the base frequency by more than 1.0, or at least 24 hours
     * have passed. For example, 86,400,000 ms elapsed gives exactly 24.0 hours, which is true. A
     * field delta of exactly 2.0 is false.
     */
    protected static boolean isChanged(FieldValue last, FieldValue now) {
        boolean toreturn = false;
        if (last != null) {
            // check if elapsed 1 day/24 hours
            double elapsedHours = (now.getTimestamp() -
                    last.getTimestamp()) / 1000.0 / 60.0 / 60.0;
            boolean oneDayOld = elapsedHours >= 24.0;
            boolean deltaFu = Math.abs(last.getFieldUnit() - now.getFieldUnit()) > 2.0;
            boolean deltaFreq = Math.abs(last.getBaseFrequency() - now.getBaseFrequency()) > 1.0;
            if (deltaFu || deltaFreq || oneDayOld) {
                toreturn = true;
            }
        } else {
            toreturn = true;
        }
        return toreturn;
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onError2(String s) {
    }
}
