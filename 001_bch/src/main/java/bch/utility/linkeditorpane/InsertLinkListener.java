/*
 * Listener for the popup menu's insert item; it runs the same file chooser and link insertion.
 */
package bch.utility.linkeditorpane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InsertLinkListener implements ActionListener {
    final LinkEditorPane editor;

    InsertLinkListener(LinkEditorPane editor) {
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        editor.insertLink();
    }
}
