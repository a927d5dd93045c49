/*
 * Writes one autocomplete match into the owner's field when its menu item is chosen; setFile also
 * refreshes the missing-file colour.
 */
package bch.utility.dialog.calendar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class SelectFileListener implements ActionListener {
    final File file;
    final FilePathField owner;

    SelectFileListener(FilePathField owner, File file) {
        this.owner = owner;
        this.file = file;
    }

    public void actionPerformed(ActionEvent e) {
        owner.setFile(file);
    }
}
