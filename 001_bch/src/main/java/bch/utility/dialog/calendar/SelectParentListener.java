/*
 * Moves autocomplete up one level: choosing the item writes the parent of the existing prefix
 * directory into the owner's field, and the item is offered only when that parent exists.
 */
package bch.utility.dialog.calendar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class SelectParentListener implements ActionListener {
    final File file;
    final FilePathField owner;

    SelectParentListener(FilePathField owner, File file) {
        this.owner = owner;
        this.file = file;
    }

    public void actionPerformed(ActionEvent e) {
        owner.setFile(file.getParentFile());
    }
}
