package bch.utility.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

      /**
       * Bound to Cancel; resets the panel's groups and hides, leaving cancelled unchanged.
       */
      class CancelButtonListener implements ActionListener {


        final ButtonDialog dialog;


        CancelButtonListener(ButtonDialog dialog) {
            this.dialog = dialog;
        }

        public void actionPerformed(ActionEvent arg0) {
            this.dialog.pressCancel();
        }
    }
