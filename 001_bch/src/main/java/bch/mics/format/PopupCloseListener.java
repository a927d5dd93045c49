/*
 * Listens to the date picker's popup menu and reports the calendar's date to the callback when the
 * popup closes.
 */
package bch.mics.format;

import bch.utility.dialog.calendar.CalendarPanel;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

class PopupCloseListener implements PopupMenuListener {
	final DateCallback callback;
	final CalendarPanel menu;
	final SlopeChart chart;
	
	PopupCloseListener(SlopeChart c,DateCallback cb,  CalendarPanel p){
		chart=c;
		callback=cb; menu=p;
	}

	public void popupMenuCanceled(PopupMenuEvent e) {}
	
	/**
	 * Runs each time the popup hides; cancelling does nothing of its own.
	 */
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
		callback.accept(menu.getDate());
	}
	
	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {}
}
