/*
 * Handles the nitrogen dialog's calendar button. It parses the current date text, opens a calendar
 * at the start of that day and, on confirmation, writes the selection back in the same format.
 */
package bch.mics.monitoringunits.refill;

import bch.mics.MicsSupport;
import bch.utility.common.TimeUtil;
import bch.utility.swing.ComponentFactory;
import bch.utility.dialog.calendar.CalendarPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

/**
 * Opens a calendar for the nitrogen dialog's date field and writes the picked day back in
 * dateOnlyFormat, the format pressFirst() parses.
 */
class NitrogenDateListener implements ActionListener {

	final NitrogenRefillDialog dialog;
	
	NitrogenDateListener(final NitrogenRefillDialog ndialog) {
		dialog = ndialog;
	}
	
	@Override
	public void actionPerformed(ActionEvent ae) {
		
		try {
			final Date ev_date = MicsSupport.dateOnlyFormat.get().parse(dialog.dateField.getText());
		
			final CalendarPanel cal = new CalendarPanel(TimeUtil.startOfDay(ev_date.getTime()));
			// The current moment is given as the second bound of the calendar's date range.
			cal.setDateRange(-1, System.currentTimeMillis());
			
			if(ComponentFactory.showDialog(MicsSupport.findMainFrame(), cal, "Select Date")) {
				dialog.dateField.setText(MicsSupport.dateOnlyFormat.get().format(cal.getDate()));
			}
		}
		catch(final Exception x) {
			x.printStackTrace();
			// When parsing the field or showing the calendar throws, the field is reset to today's
			// date.
			dialog.dateField.setText(MicsSupport.dateOnlyFormat.get().format(new Date()));
		}
		
	}

}
