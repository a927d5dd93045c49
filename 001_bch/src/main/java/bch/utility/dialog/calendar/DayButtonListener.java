package bch.utility.dialog.calendar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

/**
 * Listener for one day button; it selects that day in the shown month.
 */
class DayButtonListener implements ActionListener {

    final int day;

    final DayGrid grid;

 
    DayButtonListener(DayGrid grid, int day) {
        this.grid = grid;
        this.day = day;
    }

    public void actionPerformed(ActionEvent e) {


        this.grid.owner.calendar.set(Calendar.DAY_OF_MONTH, this.day);
       
        // Only the grid is rebuilt, since the month and year stay the same.
        this.grid.rebuild();

        // Lets a popup or window that holds the calendar close once a day is chosen.
        if (this.grid.owner.targetComponent != null) {
            this.grid.owner.targetComponent.setVisible(false);
        }

        
    }
}
