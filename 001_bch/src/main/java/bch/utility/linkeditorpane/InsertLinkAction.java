/*
 * Key-bound action; the editor's constructor maps Ctrl+L to it, and it opens the link file
 * chooser.
 */
package bch.utility.linkeditorpane;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class InsertLinkAction extends AbstractAction {
    final LinkEditorPane editor;

    InsertLinkAction(LinkEditorPane editor) {
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        editor.insertLink();
    }
}
