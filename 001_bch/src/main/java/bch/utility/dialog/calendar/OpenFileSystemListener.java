/*
 * Handles the popup entry for an existing directory by passing the directory's absolute path to
 * DesktopUtil.openFolder when chosen.
 */
package bch.utility.dialog.calendar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import bch.utility.common.DesktopUtil;

class OpenFileSystemListener implements ActionListener {
    final File file;
    final PopupListener owner;

    OpenFileSystemListener(PopupListener owner, File file) {
        this.owner = owner;
        this.file = file;
    }

    public void actionPerformed(ActionEvent e) {
        DesktopUtil.openFolder(file.getAbsolutePath());
    }
}
