/*
 * Forwards a click on the field's "..." button to FilePathField.openDialog, which then opens a new
 * file chooser.
 */
package bch.utility.dialog.calendar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BrowseButtonListener implements ActionListener {
    final FilePathField owner;

    BrowseButtonListener(FilePathField owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.openDialog();
    }
}
