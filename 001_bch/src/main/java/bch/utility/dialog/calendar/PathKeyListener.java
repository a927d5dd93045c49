/*
 * Reacts to key releases in the path field: with the caret at the end, Tab or Ctrl+T alone runs
 * autoComplete, and arrow keys move focus; every release then refreshes the red missing-file
 * marking.
 */
package bch.utility.dialog.calendar;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class PathKeyListener extends KeyAdapter {
    final FilePathField owner;

    PathKeyListener(FilePathField owner) {
        this.owner = owner;
    }

    public void keyReleased(KeyEvent e) {
        // Completion keys count only with the caret at the end of the text, so editing in the
        // middle of a path never triggers completion.
        boolean atEnd = owner.pathField.getCaretPosition() == owner.pathField.getText().length();
        if (atEnd) {
            if (e.getModifiers() == KeyEvent.CTRL_MASK && e.getKeyCode() == KeyEvent.VK_T) {
                owner.autoComplete();
            }
            if (e.getKeyCode() == KeyEvent.VK_TAB && owner.pathField.getCaretPosition() == owner.pathField.getText().length()) {
                owner.autoComplete();
            }
            if (e.getKeyCode() == KeyEvent.VK_RIGHT) owner.pathField.transferFocusBackward();
        }

        if (e.getKeyCode() == KeyEvent.VK_UP) owner.pathField.transferFocusBackward();
        if (e.getKeyCode() == KeyEvent.VK_DOWN) owner.pathField.transferFocus();

        owner.updateColor();
    }
}
