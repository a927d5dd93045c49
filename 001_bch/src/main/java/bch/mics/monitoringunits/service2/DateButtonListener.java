/*
 * Lets the user pick the dialog's date from a calendar. It parses the date field's current text,
 * opens a calendar on that day and, if the user confirms, writes the chosen date back in the same
 * format.
 */
package bch.mics.monitoringunits.service2;

import bch.mics.MicsSupport;
import bch.utility.common.TimeUtil;
import bch.utility.dialog.calendar.CalendarPanel;
import bch.utility.swing.ComponentFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

/**
 * Opens a calendar to choose the date of a service operation.
 */
class DateButtonListener implements ActionListener
{
    final ServiceOperationDialog dialog; // parent
	
	DateButtonListener (ServiceOperationDialog dialog)
	{
	    this.dialog = dialog;
	} 
	
    @Override
    public void actionPerformed (ActionEvent e) 
	{
    	try {
			Date date = MicsSupport.dateOnlyFormat.get().parse(dialog.dateField.getText()); 
			CalendarPanel calendar = new CalendarPanel (TimeUtil.startOfDay(date.getTime())); 
			if (ComponentFactory.showDialog (MicsSupport.findMainFrame(), calendar, "Select Date")) { 
				dialog.dateField.setText (MicsSupport.dateOnlyFormat.get().format(calendar.getDate()));
			} 
    	} catch (Exception x) {
    		x.printStackTrace();
    		// Any exception, including unparsable field text, overwrites the field with today's
    		// date. The field then holds text that pressFirst() can parse.
    		dialog.dateField.setText (MicsSupport.dateOnlyFormat.get().format(new Date()));
    	}
	}
}
