/*
 * Month calendar widget: one shared Calendar holds the selected date, and a header, a day grid and
 * a year footer read it and redraw. Navigation listeners, day buttons and the "Set today" popup
 * change that calendar and then redraw the parts they affect. The calendar is kept within
 * minDate..maxDate, which also disables day buttons outside the range. After a day is picked, an
 * optional target component is hidden.
 */
package bch.utility.dialog.calendar;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;

import bch.utility.common.TimeUtil;

public class CalendarPanel extends JPanel {

    protected Calendar calendar = Calendar.getInstance();

    /**
     * Lower bound in epoch milliseconds; 0 means no lower bound beyond the epoch.
     */
    long minDate = 0;

    /**
     * Long.MAX_VALUE means no upper bound.
     */
    long maxDate = Long.MAX_VALUE;

    String tooOldMessage = "too old date, not allowed";

    String notAllowedMessage = "not allowed";

    final int labelFontSize = UIManager.getFont("Label.font").getSize();

    protected final DayGrid dayGrid;

    protected final MonthHeader header;

    final YearFooter footer;





    public CalendarPanel() {
        this(TimeUtil.getTodayStart());
    }


    protected Font boldFont;
    protected Font plainFont;


  public CalendarPanel(long dateMilliseconds) {
        super(new BorderLayout());

       // With a 12pt label font, plain is max(10, 9) = 10 and bold is min(14, 12) = 12.
       this.plainFont = new Font("Dialog", Font.PLAIN, Math.max(this.labelFontSize - 2, 9));
       this.boldFont = new Font("Dialog", Font.BOLD, Math.min(this.labelFontSize + 2, 12));
        
      this.calendar.setTimeInMillis(dateMilliseconds);
      // Lenient, so setting a month or day past its range rolls over; for example, month 11 + 1
      // becomes January of the next year.
      this.calendar.setLenient(true);

      this.header = new MonthHeader(this);

      this.dayGrid = new DayGrid(this);

      this.footer = new YearFooter(this);


      JPanel center = new JPanel(new BorderLayout());
      this.add(center, BorderLayout.CENTER);
      center.add(this.header, BorderLayout.NORTH);
      center.add(this.dayGrid, BorderLayout.CENTER);
      center.add(this.footer, BorderLayout.SOUTH);

      // The parts are built before this call, since refresh uses all three.
      this.refresh();
    }

    protected JComponent targetComponent = null;


    public void setTargetComponent(JComponent target) {
     this.targetComponent = target;
    }






    public void setDateRange(long minDate, long maxDate) {

        if (minDate >= 0) {
          this.minDate = minDate;
        } else {
           this.minDate = 0;
        }
        // The check uses the raw minDate argument; for example, (-5, 0) gives min 0 and max
        // Long.MAX_VALUE, while (100, 50) keeps min 100 and leaves max unbounded.
        if (maxDate > 0 && maxDate > minDate) {
          this.maxDate = maxDate;
        } else {
          this.maxDate = Long.MAX_VALUE;
        }

        this.refresh();

}

    final void refresh() {
        this.header.update();
        this.footer.update();
        this.dayGrid.rebuild();
    }

 
    public Date getDate() {
        return this.calendar.getTime();
    }


    /**
     * Returns the millis of the given day in the shown month, keeping the time of day, and then
     * restores the calendar so the selection stays unchanged.
     */
    long dayToMillis(int day) {
      long millis = this.calendar.getTimeInMillis();
      this.calendar.set(Calendar.DAY_OF_MONTH, day);
      long result = this.calendar.getTimeInMillis();
      this.calendar.setTimeInMillis(millis);
      return result;
    }


    void showPopupMenu(Component invoker, MouseEvent mev) {


        JPopupMenu pop = new JPopupMenu();

        long instant = TimeUtil.getTodayStart();
          // If today lies outside the range, the item is left out and an empty popup is still
          // shown.
          if (instant >= this.minDate && instant <= this.maxDate) {
            JMenuItem todayItem = new JMenuItem("Set today");
            pop.add(todayItem);
            todayItem.addActionListener(new SetTodayListener(this, instant));
          }


         pop.show(invoker, mev.getX(), mev.getY());
    }

}
