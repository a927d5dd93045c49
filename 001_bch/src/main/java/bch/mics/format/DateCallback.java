/*
 * Callback interface with one method that receives a Date.
 */
package bch.mics.format;

import java.util.Date;

interface DateCallback {
    void accept(Date date);
}
