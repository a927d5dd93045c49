/*
 * Handles the popup's execute entry for an existing regular file by passing the file's absolute
 * path to DesktopUtil.openFolder when chosen.
 */
package bch.utility.dialog.calendar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import bch.utility.common.DesktopUtil;

class OpenExecuteListener implements ActionListener {
    final File file;
    final PopupListener owner;

    OpenExecuteListener(PopupListener owner, File file) {
        this.owner = owner;
        this.file = file;
    }

    public void actionPerformed(ActionEvent e) {
        DesktopUtil.openFolder(file.getAbsolutePath());
    }
}
