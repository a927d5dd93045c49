package bch.mics.monitoringunits.service;

import bch.mics.MicsSupport;
import bch.mics.config.ConfigException;
import bch.mics.config.MicsConfig;
import bch.mics.event.Event;
import bch.mics.event.EventCategory;
import bch.mics.monitoringunits.MonitoringUnit;
import bch.mics.monitoringunits.service.log.RefillLog;
import bch.mics.monitoringunits.service.log.RefillOperation;
import bch.mics.monitoringunits.service.log.ServiceLog;
import bch.mics.monitoringunits.service.log.ServiceOperation;
import bch.mics.monitoringunits.service.schedule.ServiceDueOperation;
import bch.mics.monitoringunits.service2.ServiceOperationsPanel;
import bch.mics.ui.TabContent;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class ServiceUnit extends MonitoringUnit {

	/**
	 * The ServiceOperationsPanel that represents this unit
	 */
	private ServiceOperationsPanel view = null;
	
	/**
	 * The service log associated with this unit
	 */
	private final ServiceLog serviceLog;
	
	/**
	 * The refill log associated with this unit
	 */
	private final RefillLog refillLog;
	
	public ServiceUnit(MicsConfig mics, File path) throws ConfigException {
		super("SERVICE", mics, path);

		// Both logs sit under the unit's own directory. A missing file is created empty by load,
		// so the unit starts with empty logs.
		serviceLog = ServiceLog.load(new File(path, "logs/service.log"));
		refillLog = RefillLog.load(new File(path, "logs/refill.log"));
		
		
	}
	
	@Override
	public double getIntervalHours() {
		return 1.0;
	}

	@Override
	protected void initialize(MicsConfig mics) {}
	
	@Override
	public boolean needsBsms() {
		return false;
	}
	
	@Override
	protected void start(MicsConfig mics) {
		// This is the only check, and it has index 1. setNextServiceOperation finds it by that
		// index.
		addCheck(new ServiceDueOperation(this));		
	}

	@Override
	public void readData() {}
	
	/**
	 * Return the panel of this unit, creating it on first use.
	 */
	@Override
	public TabContent getTabContent() {
		// The panel is created on the first call, and later calls return the same instance.
		if (view == null) {
			view = new ServiceOperationsPanel(this);
		}
		return view;
	}
	
	/**
	 * Add a service operation and save the log. The operation must not be in the
	 * log yet.
	 */
	public void addServiceOperation(ServiceOperation op) {
		// The whole file is rewritten after every change. A failed save is only reported by a
		// dialog, and the change stays in memory.
		serviceLog.addOperation(op);
		serviceLog.save();
	}
	
	/**
	 * Remove a service operation and save the log. The operation must be in the
	 * log already.
	 */
	public void removeServiceOperation(ServiceOperation op) {
		serviceLog.removeOperation(op);
		serviceLog.save();
	}
	
	/**
	 * Get a reference to the service log of this service unit
	 */
	public ServiceLog getServiceLog() {
		return serviceLog;
	}
	
	/** 
	 * Write the next scheduled service operation to the file and reset the respective check.
	 */
	public void setNextServiceOperation(ServiceOperation op) {
		// The next operation is kept apart from the sorted entries and is written as the first
		// line of the file.
		serviceLog.setNextOperation(op);
		serviceLog.save();
		
		// Looks for the check with index 1, the ServiceDueOperation added in createChecks, and
		// clears its last-raised state. Only the first match is reset.
		List checks = getChecks(true);
		for (Iterator i = checks.iterator(); i.hasNext();) {
			Event c = (Event) i.next();
			if (c.index == 1) {
				c.resetLastRaised();
				break;
			}
		}
	}
	
	/**
	 * Add a refill operation and save the log. The operation must not be in
	 * the log yet.
	 */
	public void addRefillOperation(RefillOperation op) {
		refillLog.addOperation(op);
		refillLog.save();
	}
	
	/**
	 * Remove a refill operation and save the log. The operation must be in
	 * the log already.
	 */
	public void removeRefillOperation(RefillOperation op) {
		// Logs the removed entry in the refill log's line format before it leaves the file.
		MicsSupport.log("manual remove of refill log entry: " + refillLog.formatOperation(op));
		refillLog.removeOperation(op);
		refillLog.save();
	}
	
	/**
	 * Get a reference to the refill log of this service unit
	 */
	public RefillLog getRefillLog() {
		return refillLog;
	}
	
	@Override
	public EventCategory getCategory() {
		return EventCategory.SERVICE;
	}
}
