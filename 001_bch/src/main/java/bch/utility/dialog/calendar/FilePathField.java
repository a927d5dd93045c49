/*
 * Shows a file path in a fixed-width text field next to a "..." button, and keeps the path only as
 * that field's text, so getFile parses it again on each call. The button's action runs openDialog,
 * which seeds a new JFileChooser from the current path or defaultDir and writes the chosen file
 * back through setFile; its PopupListener offers system-browser actions. PathKeyListener calls
 * autoComplete on Tab or Ctrl+T with the caret at the end, which lists matching children of the
 * longest existing prefix and either fills in a single match or shows a menu of SelectFileListener
 * items. For open dialogs, updateColor marks a missing file red after key releases and after
 * setFile.
 */
package bch.utility.dialog.calendar;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.JTextComponent;

import bch.utility.swing.FileFilterPanel;
import bch.utility.io.StringLookup;
import bch.utility.swing3.StyledConsole;

/**
 * Text field with a JFileChooser dialog and a Menu for browsing. <br>
 *
 * @see javax.swing.JFileChooser
 * @see java.io.File
 * @see Resettable
 */
public class FilePathField extends JPanel implements Resettable {
    /**
     * Holds the path as text; every read of the current file goes through this text, not through a
     * stored File.
     */
    ValueTextField pathField;
    /**
     * Custom label for the chooser's approve button; null or empty keeps the chooser's own label.
     */
    public String approveText = null;
    JButton browseButton;
    private String dialogTitle;
    /**
     * Compared with JFileChooser.SAVE_DIALOG to pick showSaveDialog, and with
     * DialogType.Open.value to decide whether missing files turn red.
     */
    private int dialogType;
    /**
     * Captured once in the constructor, before updateColor can turn the text red, and restored
     * whenever the file exists.
     */
    private Color defaultColor;
    private String label;
    /**
     * The value reset restores; a null here makes reset clear the field.
     */
    private final File initialFile;

    /** default dir to be used if text field is empty. set this to change file dialog location */
    private File defaultDir = null;

    public void setDefaultDir(File defaultDir) {
        this.defaultDir = defaultDir;
    }

    /**
     * Applied to each new chooser through setAcceptAllFileFilterUsed.
     */
    private boolean acceptAllFilter = true;
    /**
     * Added to every new chooser in insertion order, so a filter added now takes effect at the
     * next openDialog.
     */
    private final Vector filters = new Vector();
    final StyledConsole valueModel = new StyledConsole(true);

    /**
     * A JFileChooser selection mode; DIRECTORIES_ONLY also limits autocomplete matches to
     * directories.
     */
    private int selectionMode;

    /**
     * Passes a null lookup and key, so the plain ValueTextField branch is always taken from here.
     */
    public FilePathField(File initialFile, String label, String dialogTitle, DialogType dialogType, PathType pathType) {
        this(initialFile, label, null, null, dialogTitle, dialogType.value, pathType.value);

    }

    private FilePathField(File initialFile, String label, StringLookup lookup, String key, String dialogTitle, int dialogType, int selectionMode) {
        super(new FlowLayout(FlowLayout.LEFT, 0, 0));

        this.label = label;
        this.initialFile = initialFile;
        this.dialogTitle = dialogTitle;
        this.dialogType = dialogType;
        this.selectionMode = selectionMode;

        // The lookup-backed field is built only when both lookup and key are given; that branch
        // calls initialFile.getAbsolutePath directly, so initialFile must not be null there, while
        // the plain branch turns a null initialFile into empty text.
        boolean b = (lookup != null) && (key != null);
        pathField = b ? new ValueTextField(lookup, key, "Hello", initialFile.getAbsolutePath()) : new ValueTextField("Hello", initialFile != null ? initialFile.getAbsolutePath() : "");
        pathField.setFixedWidth(230);
        add(pathField);
        defaultColor = this.pathField.getForeground();
        browseButton = new JButton("...");
        add(browseButton);

        //reduce width of button
        browseButton.setMargin(new Insets(0, 2, 0, 2));
        browseButton.addActionListener(new BrowseButtonListener(this));

        // Marks a missing initial file red right away for open dialogs.
        updateColor();

        browseButton.addMouseListener(new PopupListener(this));

        pathField.addKeyListener(new PathKeyListener(this));
        // With traversal keys disabled, Tab reaches PathKeyListener as a key event and triggers
        // autocomplete instead of moving focus.
        pathField.setFocusTraversalKeysEnabled(false);
    }

    public JTextComponent getPathField() {
        return pathField;
    }

    final void updateColor() {
        // only open dialogs mark a missing file in red
        if (dialogType != DialogType.Open.value) return;
        if (getFile() != null && !getFile().exists()) pathField.setForeground(Color.red);
        else pathField.setForeground(defaultColor);
    }

    public void reset() {
        setFile(initialFile);
    }

    /**
     * A null file clears the text but skips updateColor, so a red or default colour stays until
     * the next key release.
     */
    public void setFile(File file) {
        if (file != null) {
            pathField.setText(file.getAbsolutePath());
            updateColor();
        } else pathField.setText("");
    }

    /** enlarge text field */
    public void setColumns(int n) {
        pathField.setFixedWidth(n);
    }

    /**
     * JPanel does not pass the enabled state on to its children, so both children are set
     * explicitly.
     */
    public void setEnabled(boolean b) {
        super.setEnabled(b);
        pathField.setEnabled(b);
        browseButton.setEnabled(b);
    }

    public File getValue() {
        return getFile();
    }

    /** warning null is returned if no path is displayed: not an empty File("") */
    public File getFile() {
        // Text that is blank after trimming gives null; a relative path stays relative to the
        // working directory.
        String s = pathField.getText().trim();
        if (s.length() == 0) return null;
        else return new File(s);
    }

    /** does not change the filter which is set at the moment browseButton pressed: */
    public void addFileFilter(FileFilter filter) {
        filters.add(filter);
    }

    final void openDialog() {
        // A new chooser is built on each call, so the title, filters, accessory and approve text
        // set since the last call all take effect.
        JFileChooser fc = new JFileChooser();
        File file = getFile();
        // Only an existing path preselects an entry; a directory also becomes the starting folder.
        if (file != null && file.exists()) {
            fc.setSelectedFile(file);
            if (file.isDirectory()) fc.setCurrentDirectory(file);
        }

        // defaultDir applies only to blank text, so it never overrides a typed path, even one that
        // does not exist.
        if (pathField.getText().trim().length() == 0 && defaultDir != null && defaultDir.exists()) {
            fc.setSelectedFile(defaultDir);
            if (defaultDir.isDirectory()) fc.setCurrentDirectory(defaultDir);
        }

        fc.setDialogTitle(dialogTitle);
        fc.setAcceptAllFileFilterUsed(acceptAllFilter);
        for (int i = 0; i < filters.size(); i++) fc.addChoosableFileFilter((javax.swing.filechooser.FileFilter) filters.get(i));

        // Without a factory, the chooser gets a FileFilterPanel as its accessory.
        if (accessoryFactory != null) fc.setAccessory(accessoryFactory.createAccessory(fc));
        else fc.setAccessory(new FileFilterPanel(fc, true));

        fc.setFileSelectionMode(selectionMode);
        if (approveText != null && approveText.length() > 0) fc.setApproveButtonText(approveText);
        // Any dialogType other than SAVE_DIALOG shows an open dialog.
        int returnVal = dialogType == JFileChooser.SAVE_DIALOG ? fc.showSaveDialog(this) : fc.showOpenDialog(this);
        // Cancel or an error leaves the text unchanged.
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            setFile(fc.getSelectedFile());
        }
    }

    /**
     * usage: in textfield: write two letters of a path and press tab <br> auto fills in the rest if there is only one choice <br>
     * or displays a menu containing all possible choices.
     */
    final void autoComplete() {
        // Example: with text /home/us, /home is the longest existing prefix, so existingPath is
        // /home/ and startsWith is US; the child /home/user normalizes to /home/user/, leaving
        // USER/, which starts with US and is kept. Both sides are uppercased, so the match ignores
        // case.
        File f = findExistingPath();
        if (f == null) return;
        String existingPath = normalizePath(f);
        String startsWith = normalizePath(getFile()).substring(existingPath.length()).toUpperCase();

        List list = new ArrayList();
        File[] files = f.listFiles();
        // listFiles gives null when f is a regular file or cannot be read, so a fully typed
        // existing file ends autocomplete here.
        if (files == null) return;
        for (int i = 0; i < files.length; i++) {
            if (selectionMode == JFileChooser.DIRECTORIES_ONLY && !files[i].isDirectory()) continue;
            String test = normalizePath(files[i]).toUpperCase().substring(existingPath.length()).toUpperCase();//w/ or w/o /
            if (test.startsWith(startsWith)) list.add(files[i]);
        }

        // A single match replaces the text with its full path.
        if (list.size() == 1) setFile((File) list.get(0));
        else if (list.size() > 1) {
            JPopupMenu menu = new JPopupMenu();
            // Counts listed items; the loop breaks once i reaches 21, so at most 21 matches appear
            // and list.size() - i counts the rest.
            int i = 0;
            for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
                File file = (File) iterator.next();
                JMenuItem item = new JMenuItem(file + "");
                menu.add(item);
                item.addActionListener(new SelectFileListener(this, file));
                i++;
                if (i > 20) break;
            }

            // Offers going up one level, bound to Backspace, only when the existing prefix has a
            // parent.
            if (f.getParentFile() != null) {
                JMenuItem item = new JMenuItem(f.getParentFile() + "");
                item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0));
                menu.add(item);
                item.addActionListener(new SelectParentListener(this, f));
            }

            if (i > 20) {
                JMenuItem item = new JMenuItem((list.size() - i) + " more entries... use the file browser or be more precise");
                menu.add(item);
                item.addActionListener(new BrowseMenuListener(this));
            }
            // Shown 18 pixels below the field's top-left corner, just under the text.
            menu.show(pathField, 0, 18);
        }
    }

    /**
     * Drops one trailing character at a time until the raw text names an existing path, then
     * returns that path in canonical form, or null if no prefix exists. Example: /usr/lo tries
     * /usr/l, then /usr/, which exists and gives /usr.
     */
    public File findExistingPath() {
        StringBuilder text = new StringBuilder(pathField.getText());
        while (text.length() > 0) {
            File f = new File(text.toString());
            if (f.exists()) {
                return bch.utility.io.FileUtils.canonicalFile(f);
            }
            text.setLength(text.length() - 1);
        }
        return null;
    }

    /**
     * When null, openDialog uses a FileFilterPanel as the accessory.
     */
    private AccessoryFactory accessoryFactory = null;

    public void setAccessoryFactory(AccessoryFactory accessoryFactory) {
        this.accessoryFactory = accessoryFactory;
    }

    public void setAcceptAllFilter(boolean acceptAllFilter) {
        this.acceptAllFilter = acceptAllFilter;
    }

    /**
     * Uses forward slashes and ends directories with a slash, so prefix lengths in autoComplete
     * line up; a directory C:\temp becomes C:/temp/.
     */
    private String normalizePath(File f) {
        String path = f.getAbsolutePath().replace("\\", "/");
        if (f.isDirectory() && !path.endsWith("/")) path += "/";
        return path;
    }
}
