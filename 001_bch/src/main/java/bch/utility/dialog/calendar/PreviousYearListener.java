package bch.utility.dialog.calendar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

/**
 * Moves the shown year back by one, and clamps the result to minDate.
 */
class PreviousYearListener implements ActionListener {


            final CalendarPanel calendarPanel;

            final YearFooter footer;


            PreviousYearListener(YearFooter footer, CalendarPanel calendarPanel) {
                this.footer = footer;
                this.calendarPanel = calendarPanel;

            }

            public void actionPerformed(ActionEvent e) {

                this.footer.owner.calendar.set(Calendar.YEAR, this.footer.owner.calendar.get(Calendar.YEAR) - 1);

                // If the year step falls before minDate, the calendar takes that exact instant.
                if (this.footer.owner.calendar.getTimeInMillis() < this.footer.owner.minDate) {
                   this.footer.owner.calendar.setTimeInMillis(this.footer.owner.minDate);
                }

                // All three parts redraw because the month may have changed too.
                this.footer.owner.refresh();
            }
        }
