package bch.utility.dialog.calendar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

/**
 * Moves the shown month back by one and redraws the header, footer and grid.
 */
class PreviousMonthListener implements ActionListener {




        final CalendarPanel calendarPanel;
        final MonthHeader header;


        PreviousMonthListener(MonthHeader header, CalendarPanel calendarPanel ) {
            this.header = header;
            this.calendarPanel = calendarPanel;

        }

        public void actionPerformed(ActionEvent e) {

            // January - 1 rolls back to December of the previous year through leniency, which is
            // why the footer is updated too.
            this.header.owner.calendar.set(Calendar.MONTH, this.header.owner.calendar.get(Calendar.MONTH) - 1);

            // clamp to the minimum date
            if (this.header.owner.calendar.getTimeInMillis() < this.header.owner.minDate) {
               // Sets the calendar to minDate itself, including its time of day.
               this.header.owner.calendar.setTimeInMillis(this.header.owner.minDate);
            }

           this.header.update();
           this.header.owner.footer.update();
           this.header.owner.dayGrid.rebuild();


        }
    }
