package bch.utility.dialog.calendar;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Shows a context menu on the browse button when the platform's popup trigger fires; both press
 * and release are checked because platforms raise the trigger on different events. For an existing
 * file the menu offers opening the parent folder and executing the file, and for an existing
 * directory it offers opening that directory.
 */
class PopupListener extends MouseAdapter {
    final FilePathField owner;

    PopupListener(final FilePathField owner) {
        this.owner = owner;
    }

    public void mousePressed(MouseEvent e) {
        if (e.isPopupTrigger()) showPopup(e);
    }

    public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger()) showPopup(e);
    }

    private void showPopup(MouseEvent e) {

        File file = owner.getFile();
        // Blank text yields no file, so no menu appears.
        if (file == null) return;
        JPopupMenu menu = new JPopupMenu();

        // Entries are added only for paths that exist; isFile separates regular files from
        // directories.
        if (file.exists()) {
            if (file.isFile()) {
                JMenuItem item = new JMenuItem("Open parent dir in system filesystem");
                menu.add(item);
                item.addActionListener(new OpenParentListener(this, file));

                JMenuItem item2 = new JMenuItem("Open in system filesystem (Execute)");
                menu.addSeparator();
                menu.add(item2);
                item2.addActionListener(new OpenExecuteListener(this, file));
            } else {
                JMenuItem item = new JMenuItem("Open in system filesystem");
                menu.add(item);
                item.addActionListener(new OpenFileSystemListener(this, file));
            }
        }

        menu.show(owner.browseButton, menu.getX(), menu.getY() + 15);
    }
}
