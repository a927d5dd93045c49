package bch.utility.dialog.calendar;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

 /**
  * Opens the calendar's popup menu over the grid on the popup gesture.
  */
 class DayGridMouseAdapter extends MouseAdapter {


     final CalendarPanel calendarPanel;
     final DayGrid grid;



     DayGridMouseAdapter(DayGrid grid, CalendarPanel panel) {
         super();
         this.grid = grid;
         this.calendarPanel = panel;
     }




    public void mousePressed(MouseEvent e) {
             // Both press and release are checked because platforms differ in which of the two
             // events reports isPopupTrigger.
             if (e.isPopupTrigger()) {
                 this.grid.owner.showPopupMenu(this.grid, e);
             }
    }

    public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger()) {
            this.grid.owner.showPopupMenu(this.grid, e);
        }
   }

}
