/*
 * Sets the editor's modified flag on every insertion, removal or attribute change; the editor's
 * setText clears the flag again after its own updates.
 */
package bch.utility.linkeditorpane;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class ModifiedListener implements DocumentListener {
    final LinkEditorPane editor;

    ModifiedListener(LinkEditorPane editor) {
        this.editor = editor;
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        editor.modified=true;
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        editor.modified=true;
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        editor.modified=true;
    }
}
