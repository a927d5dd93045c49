/*
 * Opens the owner's file chooser when the autocomplete menu's "more entries" item is chosen, which
 * happens after more than 20 matches.
 */
package bch.utility.dialog.calendar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BrowseMenuListener implements ActionListener {
    final FilePathField owner;

    BrowseMenuListener(FilePathField owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.openDialog();
    }
}
