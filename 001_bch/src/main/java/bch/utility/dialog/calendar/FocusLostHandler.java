package bch.utility.dialog.calendar;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Losing focus calls validate with true, as Enter does.
 */
class FocusLostHandler extends FocusAdapter {

       final IntegerField field;


        FocusLostHandler(IntegerField field) {
            super();
            this.field = field;
        }

        public void focusLost(FocusEvent arg0) {
            this.field.validate(true);
        }
    }
