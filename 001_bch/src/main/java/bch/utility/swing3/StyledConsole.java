/*
 * Builds a styled Swing text document that acts as an append-only console: every append path ends
 * in appendStyled(), which inserts text at the current end under one of the named styles that
 * defineStyles() derives from the look-and-feel editor font. Callers can also color text, embed
 * labels, replace or clear the whole content, and set tab stops on the final paragraph. When undo
 * recording is enabled, the document listens to its own edits, feeds them to an UndoManager and
 * notifies the ChangeListeners kept in listeners, unless suppressUndo is set.
 */
package bch.utility.swing3;

import java.awt.Color;
import java.awt.Font;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

/**
 * Styled text document with a set of predefined named styles and optional
 * undo recording.
 */
final public class StyledConsole extends DefaultStyledDocument implements Appendable, UndoableEditListener
{

    private UndoManager undoManager = new UndoManager();
    private boolean recordUndo = false;
    public int pageLimit = 1000;
    public int upperLimit = 1410;

    /**
     * Styles are defined before any text exists. The document registers itself as its own undo
     * listener only when recording is requested, so a console created with false never fills
     * undoManager.
     */
    public StyledConsole(boolean setEnableUndo)
    {
        defineStyles();
        recordUndo = setEnableUndo;
        if (recordUndo)
        {
            addUndoableEditListener(this);
        }
    }

    @Override
    public Appendable append(char c)
    {
        appendText("" + c);
        return this;
    }

    @Override
    public Appendable append(CharSequence s)
    {
        appendText("" + s);
        return this;
    }

    @Override
    public Appendable append(CharSequence cs, int i, int i1)
    {
        // i and i1 are start and end indexes in subSequence terms, so append("abcdef", 1, 4)
        // appends bcd.
        append(cs.subSequence(i, i1));
        return this;
    }

    public void appendText(String text)
    {
        appendStyled(text, "regular");
    }

    public void appendLine(String text)
    {
        appendStyled(text + "\r\n", "regular");
    }

    public void newLine()
    {
        appendStyled("\r\n", "regular");
    }

    public void appendColored(String text, Color color, String style)
    {
        // The end offset is taken before appending so that the foreground color covers exactly the
        // new text. Passing replace false merges the color into the style's attributes instead of
        // discarding bold or italic.
        int start = getLength();
        appendStyled(text, style);
        SimpleAttributeSet sa = new SimpleAttributeSet();
        sa.removeAttribute(StyleConstants.Foreground);
        StyleConstants.setForeground(sa, color);
        setCharacterAttributes(start, text.length(), sa, false);
    }

    public void clear()
    {
        try
        {
            // Failures of the removal are ignored, so clear() never reports an error.
            this.remove(0, getLength());
        } catch (Exception ex)
        {
        }
    }

    public void replaceText(String text)
    {
        try
        {
            this.remove(0, getLength());
            appendStyled(text, "regular");
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * While true, undoableEditHappened() drops edits, neither recording them nor notifying
     * listeners.
     */
    boolean suppressUndo = false;

    public String getContents() throws BadLocationException
    {
        return getText(0, getLength());
    }

    public void setTabs(int firstTabPos, int width, int align, int leader, int numberTabs)
    {
        // Tab positions are measured in multiples of the editor font size, falling back to 12 when
        // the font lookup fails. With size 12, firstTabPos 2, width 4 and three tabs, the stops
        // land at 24, 72 and 120.
        int refWidth = 12;
        try
        {
            refWidth = UIManager.getFont("EditorPane.font").getSize();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        int tabWidth = refWidth * width;
        TabStop[] tabs1 = new TabStop[numberTabs];
        double pos = refWidth * firstTabPos;
        for (int i = 0; i < tabs1.length; i++)
        {
            tabs1[i] = new TabStop((float) pos, align, leader);
            pos += tabWidth;
        }
        TabSet tabset1 = new TabSet(tabs1);
        setTabSet(tabset1);
    }

    public void setTabSet(TabSet a)
    {
        SimpleAttributeSet attr = new SimpleAttributeSet();
        StyleConstants.setTabSet(attr, a);
        try
        {
            // A zero-length range at the end of the document targets only the last paragraph, and
            // replace true discards that paragraph's other attributes, so earlier lines keep their
            // old tabs.
            setParagraphAttributes(getLength(), 0, attr, true);
        } catch (Exception ex)
        {
            throw new RuntimeException("Cannot set tabs: " + ex.getMessage());
        }
    }

    public void appendTitle(String text)
    {
        appendStyled(text, "title");
    }

    public void appendUrl(String text)
    {
        appendStyled(text, "url");
    }

    public void appendSection(String text)
    {
        appendStyled(text, "section");
    }

    public void appendError(String text)
    {
        appendStyled(text, "error");
    }

    public void appendBold(String text)
    {
        appendStyled(text, "bold");
    }

    public void appendStyled(String text, String style)
    {
        try
        {
            //Insert the string
            this.insertString(getLength(), text, this.getStyle(style));
        } catch (BadLocationException e)
        {
        }
    }

    public void appendComponent(JLabel c)
    {
        SimpleAttributeSet attr = new SimpleAttributeSet();
        StyleConstants.setComponent(attr, c);
        // The space reserves one character whose attributes then carry the label, so the label
        // appears where the space sits and counts as one character of content.
        appendText(" "); //Insert a place holder for where component should go
        setCharacterAttributes(getLength() - 1, 1, attr, true);
    }

    public void defineStyles()
    {
        // The default style belongs to the shared default StyleContext, so setting its font and
        // foreground here changes that style for every document resolving through it.
        Style defaultstyle = StyleContext.getDefaultStyleContext().getStyle(StyleContext.DEFAULT_STYLE);
        Font f = UIManager.getFont("EditorPane.font");
        StyleConstants.setFontSize(defaultstyle, f.getSize());
        StyleConstants.setFontFamily(defaultstyle, f.getFamily());
        StyleConstants.setForeground(defaultstyle, UIManager.getColor("TextPane.foreground"));

        // Every other style derives from regular and overrides only what it names; with a 12 point
        // editor font, small is 10, large and section are 14, and title is 16.
        Style regular = addStyle("regular", defaultstyle);

        Style s = addStyle("italic", regular);
        StyleConstants.setItalic(s, true);

        s = addStyle("bold", regular);
        StyleConstants.setBold(s, true);

        s = addStyle("underline", regular);
        StyleConstants.setUnderline(s, true);

        s = addStyle("small", regular);
        StyleConstants.setFontSize(s, f.getSize() - 2);
        //For use in debug wire store display
        s = addStyle("debugWireStore", regular);
        StyleConstants.setFontSize(s, 8);
        //For wires in computations text view
        s = addStyle("computationsTextView", regular);
        StyleConstants.setFontSize(s, 8);

        s = addStyle("large", regular);
        StyleConstants.setFontSize(s, f.getSize() + 2);

        s = addStyle("title", regular);
        StyleConstants.setFontSize(s, f.getSize() + 4);
        StyleConstants.setBold(s, true);

        //For highlighting search hits
        s = addStyle("searchHitRegion", regular);
        StyleConstants.setBackground(s, Color.orange);

        s = addStyle("resetSearchHits", regular);
        // Applying this style over a range restores the look-and-feel background, replacing the
        // orange that searchHitRegion gives it.
        StyleConstants.setBackground(s, UIManager.getColor("TextPane.background"));

        s = addStyle("section", regular);
        StyleConstants.setFontSize(s, f.getSize() + 2);
        StyleConstants.setBold(s, true);

        s = addStyle("comment", regular);
        StyleConstants.setForeground(s, new Color(0f, 0f, 0.8f));
        StyleConstants.setBold(s, true);
        StyleConstants.setItalic(s, true);


        s = addStyle("error", regular);
        StyleConstants.setForeground(s, new Color(0.9f, 0f, 0f));
        StyleConstants.setBold(s, true);
        StyleConstants.setItalic(s, true);

        s = addStyle("subscript", regular);
        StyleConstants.setSubscript(s, true);
        s = addStyle("superscript", regular);
        StyleConstants.setSuperscript(s, true);


        s = addStyle("url", regular);
        StyleConstants.setForeground(s, new Color(0f, 0f, 1f));
        StyleConstants.setUnderline(s, true);
        StyleConstants.setItalic(s, true);
    }

    //UndoableEditListener Implementation

    @Override
    public void undoableEditHappened(UndoableEditEvent event)
    {
        if (!suppressUndo)
        {
            UndoableEdit edit = event.getEdit();
            undoManager.addEdit(edit);
            fireChange();
        }
    }
    /**
     * fireChange() locks on this vector while copying it and casts every entry to ChangeListener.
     */
    public Vector listeners = new Vector();

    private void fireChange()
    {
        ChangeListener list[] = null;
        // The listeners are copied under the lock and called outside it, so a listener may add or
        // remove listeners without blocking or disturbing the loop.
        synchronized (listeners)
        {
            list = (ChangeListener[]) (listeners.toArray(new ChangeListener[listeners.size()]));
        }

        for (ChangeListener next : list)
        {
            next.stateChanged(new ChangeEvent(this));
        }
    }

    /**
     * Defines the styles but never registers the undo listener, leaving recordUndo false.
     */
    private StyledConsole(){
        defineStyles();
    }
}
