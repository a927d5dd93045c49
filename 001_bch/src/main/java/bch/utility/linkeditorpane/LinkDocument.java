package bch.utility.linkeditorpane;

import java.awt.Color;
import java.awt.Font;

import javax.swing.UIManager;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

/**
 * Styled document used by the LinkEditorPane. Defines a set of named
 * text styles and inserts file links represented by buttons.
 */

final class LinkDocument extends DefaultStyledDocument {

    /**
     * Builds the button for each inserted link.
     */
    final LinkEditorPane editor;

    public LinkDocument(LinkEditorPane editor) {
        super();
        this.editor = editor;
        applyStyles();
    }

    /**
     * Configures the named text styles.
     */

    private void applyStyles() {
        // Edits the default style of the shared default StyleContext, so the font and colour reach
        // every other user of that context.
        Style defaultStyle = StyleContext.getDefaultStyleContext().getStyle(StyleContext.DEFAULT_STYLE);
        Font editorFont = UIManager.getFont("EditorPane.font");
        StyleConstants.setFontSize(defaultStyle, editorFont.getSize());
        StyleConstants.setFontFamily(defaultStyle, editorFont.getFamily());
        StyleConstants.setForeground(defaultStyle, UIManager.getColor("TextPane.foreground"));
        // Other styles derive from "regular" with relative sizes: a 12-point editor font gives
        // small 10, large 14 and title 16.
        Style baseStyle = addStyle("regular", defaultStyle);
        Style style;
        style = addStyle("italic", baseStyle);
        StyleConstants.setItalic(style, true);
        style = addStyle("bold", baseStyle);
        StyleConstants.setBold(style, true);
        style = addStyle("underline", baseStyle);
        StyleConstants.setUnderline(style, true);
        style = addStyle("small", baseStyle);
        StyleConstants.setFontSize(style, editorFont.getSize() - 2);
        style = addStyle("large", baseStyle);
        StyleConstants.setFontSize(style, editorFont.getSize() + 2);
        style = addStyle("title", baseStyle);
        StyleConstants.setFontSize(style, editorFont.getSize() + 4);
        StyleConstants.setBold(style, true);
        style = addStyle("error", baseStyle);
        StyleConstants.setForeground(style, new Color(0.9f, 0.0f, 0.0f));
        StyleConstants.setBold(style, true);
        StyleConstants.setItalic(style, true);
    }


    /**
     * Inserts a file link into the document as [file://path].
     *
     * @param position Position at which the string should be inserted
     * @param link Path of the file to link to
     */

    public void insertLinkText(int position, String link)  {
        try {
            String text = "[file://" + link.replace('\\', '/')  + "]";
            SimpleAttributeSet sas = new SimpleAttributeSet();
            StyleConstants.setComponent(sas, editor.createLinkButton(text, false));
            // An invalid position is ignored and nothing is inserted.
            insertString(position, text, sas);
        } catch (BadLocationException e) {
        }
    }

}
