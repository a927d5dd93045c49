/*
 * Event with index 1 that checks whether the service log's scheduled next operation falls within
 * the coming number of days given by the event parameter. isPersistent measures the days to that
 * operation and, when it is inside the window, sets the event text and reports true.
 * ServiceUnit.setNextServiceOperation finds this check by its index 1 to reset it.
 */
package bch.mics.monitoringunits.service.schedule;

import bch.mics.MicsSupport;
import bch.mics.event.Event;
import bch.mics.event.RepeatMode;
import bch.mics.monitoringunits.service.ServiceUnit;
import bch.mics.monitoringunits.service.log.ServiceOperation;

import java.util.Calendar;
import java.util.Date;

public class ServiceDueOperation extends Event {

	public ServiceDueOperation(ServiceUnit unit) {
		super(unit, 1, "Scheduled service operation due", RepeatMode.Once, "14", 0);
	}

	@Override
	public boolean isPersistent() {

		boolean active = false;
		ServiceOperation op = ((ServiceUnit)getMonitoringUnit()).getServiceLog().getNextOperation();
		if (op != null) {
			Calendar targetCalendar = Calendar.getInstance();
			targetCalendar.setTime(new Date(op.getTimestamp()));

			//get current time
			Calendar nowCalendar = Calendar.getInstance();
			nowCalendar.setTime(new Date());

			// A parameter that is not a number throws here and leaves the event inactive.
			try {
				int targetDays= Integer.parseInt(getParam());
				// With parameter 14, a target 36 hours ahead gives 1.5 days and activates; a
				// target in the past gives a negative value and does not.
				double daysUntil = ((double)(targetCalendar.getTimeInMillis() - nowCalendar.getTimeInMillis())) / (1000. * 24. * 3600.);

				if (daysUntil > 0 && daysUntil <= targetDays) {

					text = "Service operation due on " + MicsSupport.dateOnlyFormat.get().format(targetCalendar.getTime()) + ": " + op.getOperation();

					active = true;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}	
		
		return active;
	}

	@Override
	public boolean isActive() {
		return true;
	}

	@Override
	public boolean isAlerting() {
		return true;
	}
}
