/*
 * Escape binding for ButtonDialog; it runs only when isEscapeEnabled returns true.
 */
package bch.utility.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EscapeKeyAction implements ActionListener {


        final ButtonDialog dialog;


        EscapeKeyAction(ButtonDialog dialog) {
            this.dialog = dialog;
        }

        public void actionPerformed(ActionEvent arg0) {

            if (this.dialog.isEscapeEnabled()) {


                 // In Yes/No/Cancel mode, both pressSecond and pressCancel run; each one resets
                 // the groups and hides the dialog.
                 if (this.dialog.secondButton != null) {
                     this.dialog.pressSecond();
                 }
                 if (this.dialog.cancelButton != null) {
                    this.dialog.pressCancel();
                 }
            }
        }
    }
