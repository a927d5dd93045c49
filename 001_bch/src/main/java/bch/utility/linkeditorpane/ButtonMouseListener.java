/*
 * Shows the remove-link popup for one link button. Both press and release are checked, because
 * different platforms report the popup trigger on different events.
 */
package bch.utility.linkeditorpane;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

class ButtonMouseListener extends MouseAdapter {
    final JButton button;
    final LinkEditorPane editor;

    ButtonMouseListener(LinkEditorPane editor, JButton button) {
        this.editor = editor;
        this.button = button;
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger()) {
            editor.showRemovePopup(e, button);
        }
    }

    @Override
    public void mousePressed(MouseEvent e) {
        if (e.isPopupTrigger()) {
            editor.showRemovePopup(e, button);
        }
    }
}
