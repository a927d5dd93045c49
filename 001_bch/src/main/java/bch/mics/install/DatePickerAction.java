/*
 * Opens the calendar popup at the calendar button, starting from the saved installation date, and
 * routes the chosen date to a DatePickerCallback.
 */
package bch.mics.install;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DatePickerAction implements ActionListener {
    final InstallationPage owner;

    DatePickerAction(InstallationPage owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.showDatePicker(GlobalState.lastUpdate.getTime(), owner.calendarButton, new DatePickerCallback(this));
    }
    
}
