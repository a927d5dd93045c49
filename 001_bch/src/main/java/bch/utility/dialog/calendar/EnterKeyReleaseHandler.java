package bch.utility.dialog.calendar;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Every key release, not only Enter, calls the field's validate, passing whether the key was
 * Enter.
 */
class EnterKeyReleaseHandler extends KeyAdapter {


        final IntegerField field;


        EnterKeyReleaseHandler(IntegerField field) {
            super();
            this.field = field;
        }

        public void keyReleased(KeyEvent e) {
            boolean withEnter = (e.getKeyCode() == KeyEvent.VK_ENTER);
            this.field.validate(withEnter);
        }
    }
