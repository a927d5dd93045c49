/*
 * Bound to the Ok or Yes button; pressFirst clears cancelled and hides the dialog.
 */
package bch.utility.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FirstButtonListener implements ActionListener {


        final ButtonDialog dialog;


        FirstButtonListener(ButtonDialog dialog) {
            this.dialog = dialog;
        }

        public void actionPerformed(ActionEvent arg0) {

            this.dialog.pressFirst();
        }
    }
