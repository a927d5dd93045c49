package bch.utility.dialog.calendar;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.JButton;
import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

/** The calendar of the date dialogs (installation date, refill dates). */
class CalendarPanelTest {

	/** One year on from 29 February 2024 is 1 March 2025, and the month above the days says so. */
	@Test
	void theMonthFollowsTheDateWhenTheYearChanges() {
		CalendarPanel panel = new CalendarPanel(new GregorianCalendar(2024, Calendar.FEBRUARY, 29).getTimeInMillis());
		((JButton) panel.footer.getComponent(2)).doClick();
		assertEquals(Calendar.MARCH, panel.calendar.get(Calendar.MONTH));
		assertEquals(new SimpleDateFormat("MMMM").format(panel.getDate()), ((JLabel) panel.header.getComponent(1)).getText());
	}
}
