/*
 * Bound to No; pressSecond resets the groups and hides the dialog, leaving cancelled unchanged.
 */
package bch.utility.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SecondButtonListener implements ActionListener {


        final ButtonDialog dialog;


        SecondButtonListener(ButtonDialog dialog) {
            this.dialog = dialog;
        }

        public void actionPerformed(ActionEvent arg0) {

              this.dialog.pressSecond();
        }
    }
