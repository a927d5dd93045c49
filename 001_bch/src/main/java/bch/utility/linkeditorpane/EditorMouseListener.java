/*
 * Handles mouse events on the editor itself: every release resets the text cursor, and a popup
 * trigger on either press or release opens the insert-link popup.
 */
package bch.utility.linkeditorpane;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class EditorMouseListener extends MouseAdapter {
    final LinkEditorPane editor;

    EditorMouseListener(LinkEditorPane editor) {
        this.editor = editor;
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        editor.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
        if (e.isPopupTrigger()) {
            editor.showLinkPopup(e);
        }
    }

    @Override
    public void mousePressed(MouseEvent e) {
        if (e.isPopupTrigger()) {
            editor.showLinkPopup(e);
        }
    }
}
