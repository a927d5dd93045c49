/*
 * Stores the picked date in GlobalState.lastUpdate and shows it in the read-only date field, using
 * the page's yyyy-MM-dd format.
 */
package bch.mics.install;

import java.util.Date;

class DatePickerCallback implements DateCallback {
    final DatePickerAction owner;

    DatePickerCallback(DatePickerAction owner) {
        this.owner = owner;
    }
    
    @Override
    public void onDateSelected(Date value) {
        GlobalState.lastUpdate = value;
        owner.owner.dateField.setText(owner.owner.dateFormat.format(GlobalState.lastUpdate));
    }
    
}
