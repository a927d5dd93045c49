/*
 * Root-pane Enter binding: when the dialog allows Enter, it accepts through pressFirst, whatever
 * component has focus.
 */
package bch.utility.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EnterKeyAction implements ActionListener {


        final ButtonDialog dialog;


        EnterKeyAction(ButtonDialog dialog) {
            this.dialog = dialog;
        }

        public void actionPerformed(ActionEvent arg0) {

            if (this.dialog.isEnterEnabled()) {

                this.dialog.pressFirst();

            }
        }
    }
