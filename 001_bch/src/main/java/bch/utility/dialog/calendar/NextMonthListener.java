package bch.utility.dialog.calendar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

/**
 * Moves the shown month forward by one and redraws the header, footer and grid.
 */
class NextMonthListener implements ActionListener {


        final CalendarPanel calendarPanel;
        final MonthHeader header;



        NextMonthListener(MonthHeader header, CalendarPanel panel) {
            this.header = header;
            this.calendarPanel = panel;

        }

        public void actionPerformed(ActionEvent e) {


            // The lenient calendar carries December + 1 into January of the next year, which is
            // why the footer is updated too.
            this.header.owner.calendar.set(Calendar.MONTH, this.header.owner.calendar.get(Calendar.MONTH) + 1);

           // clamp to the maximum date
            if (this.header.owner.calendar.getTimeInMillis() > this.header.owner.maxDate) {
                // Sets the calendar to maxDate itself, including its time of day.
                this.header.owner.calendar.setTimeInMillis(this.header.owner.maxDate);
            }
            this.header.update();
            this.header.owner.footer.update();
            this.header.owner.dayGrid.rebuild();
        }
    }
