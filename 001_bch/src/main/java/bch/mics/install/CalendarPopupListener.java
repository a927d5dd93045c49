/*
 * Listens to the date picker popup and, each time the popup is about to hide, passes the calendar
 * panel's current date to the callback.
 */
package bch.mics.install;

import bch.utility.dialog.calendar.CalendarPanel;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

class CalendarPopupListener implements PopupMenuListener {
    final InstallationPage owner;
    final DateCallback callback;
    final CalendarPanel calendarPanel;

    CalendarPopupListener(InstallationPage owner, DateCallback callback, final CalendarPanel calendarPanel) {
        this.owner = owner;
        this.callback = callback;
        this.calendarPanel = calendarPanel;
    }

    @Override
    public void popupMenuCanceled(PopupMenuEvent e) {
    }

    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        // The date is read when the popup hides, so whatever the panel shows at that moment is
        // what the callback receives.
        callback.onDateSelected(calendarPanel.getDate());
    }

    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
    }
    
}
