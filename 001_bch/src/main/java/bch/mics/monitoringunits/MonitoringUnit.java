/*
 * Base class for monitoring units. The constructor stores name, config and file, and creates the
 * notification, warning, alert and error events bound to the unit. It then requires the concrete
 * class to be listed in MicsApp.monitoringUnitClassNames and calls the subclass hooks initialize
 * and start, in that order. Subclasses register check events with addCheck and raise messages
 * through the warning, alert, notifyUser and reportError shortcuts, and listeners added with
 * addListener are refreshed by notifyListeners.
 */
package bch.mics.monitoringunits;

import bch.mics.app.MicsApp;
import bch.mics.config.ConfigException;
import bch.mics.config.MicsConfig;
import bch.mics.event.AlertEvent;
import bch.mics.event.ErrorEvent;
import bch.mics.event.Event;
import bch.mics.event.EventCategory;
import bch.mics.event.LogEntry;
import bch.mics.event.NotificationEvent;
import bch.mics.event.WarningEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class MonitoringUnit implements MonitoringUnitApi {

    private final String name;
    protected final MicsConfig mics;
    private final List listeners = new ArrayList();
    private final List checks = new ArrayList();
    private final Event notificationEvent;
    private final Event warningEvent;
    private final Event alertEvent;
    private final Event errorEvent;
    protected final File file;

    public MonitoringUnit(String name, MicsConfig config, File file) throws ConfigException {
        this.name = name;
        this.mics = config;
        this.file = file;

        // The events exist before the hooks run, so initialize and start may already raise them.
        notificationEvent = new NotificationEvent(this);
        warningEvent = new WarningEvent(this);
        alertEvent = new AlertEvent(this);
        errorEvent = new ErrorEvent(this);

        // Verify that this monitoring unit is in the MONITORING_UNITS list in bch.mics.app.MicsApp.
        if (!MicsApp.monitoringUnitClassNames.contains(this.getClass().getName())) {
            throw new RuntimeException("design error: "+this.getClass().getName()
                    +" is not in the list of known monitoring units in MicsApp.MONITORING_UNITS");
        }
        // The hooks run inside the superclass constructor, before the subclass's own field
        // initializers and constructor body, so subclass fields are still unassigned here.
        try {
            initialize(config);
            start(config);
        } catch(ConfigException e){
            throw e;
        } catch(Exception e) {
            // Exceptions other than ConfigException are printed and rewrapped as ConfigException
            // with only their message, so callers lose the original cause.
            e.printStackTrace();
            throw new ConfigException( "Error during MICS initialization: " + e.getMessage() );
        }
    }

    protected abstract void initialize(MicsConfig mics) throws ConfigException;
    
    protected abstract void start(MicsConfig mics) throws ConfigException;
    
    @Override
    public final String getName2() {
        return name;
    }

    public abstract EventCategory getCategory();

    public MicsConfig getMics() {
        return mics;
    }

    public void addListener(Refreshable listener) {
        // Both addListener and notifyListeners lock the listeners list itself, so an add from
        // another thread waits until a refresh round finishes.
        synchronized(this.listeners) {
            this.listeners.add(listener);
        }
    }
    protected void notifyListeners() {
        synchronized(listeners) {
            // Listeners refresh in registration order while the lock is held.
            for(Object l : listeners) {
                ((Refreshable) l).refresh();
            }
        }
    }

    /**
     * Notify this MU of a new log entry.
     *
     * @param entry new log entry
     */
    public void onLogEntry(LogEntry entry) {
    }

    //**************************************************************************
    //***** EVENT CHECKS
    //**************************************************************************

    /**
     * Add a check to this MU.
     *
     * @param event new check to be added to this MU
     */
    protected void addCheck(Event event) {
        checks.add(event);
    }
    protected void removeCheck(Event event) {
        // Removes the first check equal to event.
        checks.remove(event);
    }
    /**
     * {@inheritDoc}
     *
     * @param activeOnly true to select only alerting checks (inactive checks are always ignored)
     * @return a (possibly empty) list of check events
     */
    @Override
    public final List getChecks(boolean activeOnly) {
        return filterChecks(activeOnly, false);
    }

    /**
     * all=false keeps only active events, and activeOnly=true further keeps only alerting ones; so
     * getChecks(true) yields the active alerting checks and getChecks(false) every active one.
     */
    protected final List filterChecks(boolean activeOnly, boolean all) {
        List l = new ArrayList();

        for(Object e : checks) {
            Event ev = (Event) e;
            if(all || ev.isActive()) {
                if(!activeOnly || ev.isAlerting()) {
                    l.add(ev);
                }
            }
        }
        return l;
    }

    public final void warning(String title, String message) {
        // The two-argument shortcuts pass true as raise's third argument; the four-argument forms
        // let the caller set repeat and suppressEmail.
        warningEvent.raise(title, message, true);
    }

    public final void warning(String title, String message, boolean repeat, boolean suppressEmail) {
        warningEvent.raise(title, message, repeat, suppressEmail);
    }

    public final void notifyUser(String title, String message) {
        notificationEvent.raise(title, message, true);
    }

    public final void alert(String title, String message) {
        alertEvent.raise(title, message, true);
    }

    public final void reportError(String title, String message) {
        errorEvent.raise(title, message, true);
    }

    public final void reportError(String title, String message, boolean repeat, boolean suppressEmail) {
        errorEvent.raise(title, message, repeat, suppressEmail);
    }

}
