package bch.utility.dialog;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;

/**
 * Listens for Enter pressed on the dialog itself.
 */
class EnterKeyHandler extends KeyAdapter {


        final ButtonDialog dialog;


        EnterKeyHandler(ButtonDialog dialog) {
            super();
            this.dialog = dialog;
        }

        public void keyPressed(KeyEvent e) {

            if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                // A focused text field keeps Enter for itself, so typing there never closes the
                // dialog.
                if (this.dialog.getFocusOwner() instanceof JTextField) {
                  return;  // Enter was hit in a text field, leave it to the field
                } else {
              if (this.dialog.isEnterEnabled()) {
                 // Cancel is checked before the second button. With neither focused, pressFirst()
                 // runs.
                 if (this.dialog.cancelButton != null &&  this.dialog.cancelButton.hasFocus()) {
                       this.dialog.pressCancel();
                 } else  if (this.dialog.secondButton != null &&  this.dialog.secondButton.hasFocus()) {
                       this.dialog.pressSecond();
                 } else {
                    this.dialog.pressFirst();  // default case
                 }
              }
                }
            }
        }
    }
