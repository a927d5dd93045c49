package bch.utility.dialog.calendar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Popup action that jumps the calendar to the start of today.
 */
class SetTodayListener implements ActionListener {

   final long dateMillis;


   final CalendarPanel owner;
   

    SetTodayListener(CalendarPanel owner, long dateMillis) {
        this.owner = owner;
       this.dateMillis = dateMillis;
    }

    public void actionPerformed(ActionEvent e) {


        // Uses the instant captured when the popup was built, not the time of the click.
        this.owner.calendar.setTimeInMillis(this.dateMillis);
       
        this.owner.refresh();
    }
}
