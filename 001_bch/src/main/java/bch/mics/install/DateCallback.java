/*
 * A single-method callback that receives the date picked in the installation page's calendar
 * popup.
 */
package bch.mics.install;

import java.util.Date;

interface DateCallback {
    void onDateSelected(Date value);
}
