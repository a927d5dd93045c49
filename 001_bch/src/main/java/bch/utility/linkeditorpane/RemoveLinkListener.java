/*
 * Removes the link for the clicked button by searching the whole element tree of the document,
 * starting at its default root.
 */
package bch.utility.linkeditorpane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.text.Element;

class RemoveLinkListener implements ActionListener {
    final JButton button;
    final LinkEditorPane editor;

    RemoveLinkListener(LinkEditorPane editor, JButton button) {
        this.editor = editor;
        this.button = button;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Element root = editor.document.getDefaultRootElement();
        editor.removeLinkButton(root, button);
    }
}
