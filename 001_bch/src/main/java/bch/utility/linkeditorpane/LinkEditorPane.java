package bch.utility.linkeditorpane;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Insets;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import bch.utility.resources.ResourceLoader;

/**
 * JTextPane that displays links to files and web pages as small
 * icon buttons within the text. The icon depends on the link type
 * and on the file extension.
 * <p>
 * Links are read/written to the text as [file://path/to/file] or
 * [http://address]. When hovering over a link button, the link target
 * is displayed as tooltip.
 * <p>
 * Usage:
 * <table>
 *   <tr><td>Read text  </td><td>=  <code>String value  = editor.getText();</code></td></tr>
 *   <tr><td>Write text </td><td> <code>editor.setText(String value);</code></td></tr>
 * </table>
 *
 */

public class LinkEditorPane extends JTextPane {


    /**
     * Also installed as this pane's document; links are inserted through it.
     */
    LinkDocument document = null;
    /**
     * Set by ModifiedListener on every change and cleared at the end of setText.
     */
    boolean modified = false;


    /**
     * Constructs a new LinkEditorPane.
     */

    public LinkEditorPane() {
        document = new LinkDocument(this);
        this.setDocument(document);
        this.addMouseListener(new EditorMouseListener(this));
        document.addDocumentListener(new ModifiedListener(this));
        // Ctrl+L opens the file chooser to insert a link.
        getInputMap().put(KeyStroke
                .getKeyStroke(KeyEvent.VK_L, InputEvent.CTRL_DOWN_MASK),
                "INSERTHYPERLINK");
        getActionMap().put("INSERTHYPERLINK", new InsertLinkAction(this));
    }


    /**
     * Set the text content. When the character sequence &#091;file://somefile&#093; or
     * &#091;http://address&#093; occurs, the character sequence is replaced by a button representation.
     * The text should not contain any command characters ( &#091; &#093 ) except those
     * intended to represent links.
     *
     * @param text Text containing links represented like follows [file://somefile] or [http://www.google.com].
     * @see #getText()
     */

    @Override
    public void setText(String text) {
        // The bracketed characters stay in the document. The component attribute only draws them
        // as a button, so getText returns the bracketed form.
        super.setText(text);
        text = text == null ? "" : text.replace("\r\n", "\n").replace('\r', '\n');
        String low = text.toLowerCase();
        int pos, end;
        pos = -1;
        do {
            pos = low.indexOf("[file://", pos + 1);
            if (pos >= 0) {
                // A link runs to the first ']' after its start; a marker without one stays plain
                // text.
                end = low.indexOf("]", pos);
                if (end > pos) {
                    String attachment = text.substring(pos, end + 1);
                    SimpleAttributeSet sas = new SimpleAttributeSet();
                    StyleConstants.setComponent(sas, createLinkButton(attachment, false));
                    document.setCharacterAttributes(pos, end - pos + 1, sas, true);
                }
            }
        }
        while (pos >= 0);

        pos = -1;
        do {
            pos = low.indexOf("[http://", pos + 1);
            if (pos >= 0) {
                end = low.indexOf("]", pos);
                if (end > pos) {
                    String link = text.substring(pos, end + 1);
                    SimpleAttributeSet sas = new SimpleAttributeSet();
                    StyleConstants.setComponent(sas, createLinkButton(link, true));
                    document.setCharacterAttributes(pos, end - pos + 1, sas, true);
                }
            }
        }
        while (pos >= 0);

        // Must follow the attribute changes, whose document events set modified.
        modified = false;
    }

    /**
     * Displays a popup-menu for the addition of file links.
     * The linked files are not copied anywhere but represented
     * with a button in the text at the cursor position.
     *
     * @param event The MouseEvent used to indicate where to place the popup.
     */

    final void showLinkPopup(MouseEvent event) {
        if (!isEditable()) return;
        JPopupMenu popupMenu = new JPopupMenu();
        // Without a ResourceLoader instance the icon is read from a relative file path.
        ImageIcon icon = ResourceLoader.getInstance() != null ? ResourceLoader.getInstance().getIcon("bch/utility/gui/linkeditorpane/hyperlink.gif") : new ImageIcon("bch/utility/gui/linkeditorpane/hyperlink.gif");
        JMenuItem addLinkItem = new JMenuItem("Insert Hyperlink...", icon);
        addLinkItem.addActionListener(new InsertLinkListener(this));
        popupMenu.add(addLinkItem);
        popupMenu.show(this, event.getX(), event.getY());
    }

    /**
     * Shows a file chooser and inserts a link to the selected file
     * at the cursor position. The file is not copied anywhere.
     *
     */

    public void insertLink() {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setAcceptAllFileFilterUsed(true);
        int rv = fileChooser.showOpenDialog(this);
        if (rv == JFileChooser.APPROVE_OPTION) {
            File file = fileChooser.getSelectedFile();
            // Only regular files are linked, so directories are ignored. Backslashes become
            // forward slashes.
            if (file != null && file.isFile()) {
                String link = file.getAbsolutePath().replace('\\', '/');
                document.insertLinkText(this.getCaretPosition(), link);
            }
        }
    }

    /**
     * Creates a button which displays an icon for inclusion as a link.
     * Clicking the button opens the link target in its default
     * application.
     *
     * @param link The bracketed link text, [file://...] or [http://...].
     * @param web  True for web link
     * @return A reference to the button.
     */

    JButton createLinkButton(String link, boolean web) {
        String fileName = link;
        String iconName = "_txt.gif";
        link.toLowerCase().trim();
        fileName = link.substring(web ? 1 : 8, link.length() - 1);
        if (web) iconName = "_html.gif";
        else {
            // Extensions are compared as written, so ".PDF" keeps the text icon.
            if (fileName.endsWith(".pdf")) iconName = "_pdf.gif";
            if (fileName.endsWith(".xls")) iconName = "_xls.gif";
            if (fileName.endsWith(".ppt")) iconName = "_ppt.gif";
            if (fileName.endsWith(".doc")) iconName = "_doc.gif";
            if (fileName.endsWith(".gif") || fileName.endsWith(".jpg") || fileName.endsWith(".jpeg") || fileName.endsWith(".png") ||
                    fileName.endsWith(".tif") || fileName.endsWith(".eps") || fileName.endsWith(".bmp") || fileName.endsWith(".wmf")) {
                iconName = "_gif.gif";
            }
        }
        ImageIcon icon = ResourceLoader.getInstance() != null ? ResourceLoader.getInstance().getIcon("bch/utility/gui/linkeditorpane/" + iconName) : new ImageIcon("bch/utility/gui/linkeditorpane/" + iconName);
        JButton button = new JButton(icon);
        button.setToolTipText(fileName);
        button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        button.setMargin(new Insets(0, 0, 0, 0));
        button.setFocusPainted(false);
        button.setBorderPainted(false);
        button.setContentAreaFilled(false);
        button.setVerticalTextPosition(SwingConstants.TOP);
        button.setAlignmentY(.7f);
        // Opener and tooltip both receive the target without brackets.
        button.addActionListener(new LinkOpener(this, web, fileName));
        button.addMouseListener(new ButtonMouseListener(this, button));
        return button;
    }

    /**
     * Displays a popup-menu for the removal of links. The actual file is not
     * deleted, only the reference.
     *
     * @param e      MouseEvent used to position the popup-menu.
     * @param button Button for which popup is shown.
     */

    void showRemovePopup(MouseEvent e, JButton button) {
        if (!isEditable()) return;
        JPopupMenu popupMenu = new JPopupMenu();
        ImageIcon icon = ResourceLoader.getInstance() != null ? ResourceLoader.getInstance().getIcon("bch/utility/gui/linkeditorpane/removehyperlink.gif") : new ImageIcon("bch/utility/gui/linkeditorpane/removehyperlink.gif");
        JMenuItem addLinkItem = new JMenuItem("Remove Hyperlink...", icon);
        addLinkItem.addActionListener(new RemoveLinkListener(this, button));
        popupMenu.add(addLinkItem);
        // Positioned on the button, since the event's coordinates come from the listener on the
        // button.
        popupMenu.show(button, e.getX(), e.getY());
    }

    /**
     * Removes the reference to a linked file.
     *
     * @param root   The element to search, including its children.
     * @param button The button to remove.
     * @return true if the button was found.
     */

    boolean removeLinkButton(Element root, JButton button) {
        // Searches depth first and removes the whole element holding the button, with all of its
        // bracketed text. Removal errors are ignored and still report found.
        Component comp = StyleConstants.getComponent(root.getAttributes());
        if (comp != null && comp == button) {
            try {
                document.remove(root.getStartOffset(), root.getEndOffset() - root.getStartOffset());
            } catch (Exception e) {
            }
            return true;
        }
        int cnt = root.getElementCount();
        for (int i = 0; i < cnt; i++) {
            if (removeLinkButton(root.getElement(i), button)) return true;
        }
        return false;
    }


    public static boolean isWindows() {
        // If os.name is unset, the default "windows" makes this true.
        String os = System.getProperty("os.name", "windows").toLowerCase(Locale.ENGLISH);
        return (os.indexOf("windows") >= 0);
    }
}
