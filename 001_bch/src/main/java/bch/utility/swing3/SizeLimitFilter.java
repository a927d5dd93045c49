package bch.utility.swing3;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Use {@link javax.swing.text.AbstractDocument#setDocumentFilter(javax.swing.text.DocumentFilter) }
 * to limit the size of the content of a Document.
 */
public class SizeLimitFilter extends DocumentFilter {

    /**
     * The maximum document length in characters. An insert or replace that would exceed it is
     * dropped whole and a beep is sounded.
     */
    private final int limit;
    private boolean debug = false;

    public SizeLimitFilter(int limit) {
        this.limit = limit;
    }

    @Override
    public void insertString(FilterBypass fb, int offs,
            String str, AttributeSet a)
            throws BadLocationException {

        if (debug)  System.out.println("in DocumentSizeFilter's insertString method");

        //This rejects the entire insertion if it would make the contents too
        //long.  Another option would be
        //to truncate the inserted string so the contents would be exactly
        //limit characters in length.
        if ((fb.getDocument().getLength() + str.length()) <= limit) {
            super.insertString(fb, offs, str, a);
        } else {
            Toolkit.getDefaultToolkit().beep();
        }
    }

    @Override
    public void replace(FilterBypass fb, int offs,
            int length,
            String str, AttributeSet a)
            throws BadLocationException {

        if (debug)  System.out.println("in DocumentSizeFilter's replace method");
        //This rejects the entire replacement if it would make the contents too
        //long.  Another option would be
        //to truncate the replacement string so the contents would be exactly
        //limit characters in length.
        if ((fb.getDocument().getLength() + str.length()
                - length) <= limit) {
            super.replace(fb, offs, length, str, a);
        } else {
            Toolkit.getDefaultToolkit().beep();
        }
    }
}
