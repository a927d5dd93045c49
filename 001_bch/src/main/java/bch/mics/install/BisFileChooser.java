/*
 * Text field for choosing a BIS file that checks each file it is given. After the path is stored,
 * the owning panel's summary is refreshed, and the file is then parsed. If parsing fails, an error
 * dialog is shown but the file stays set.
 */
package bch.mics.install;

import bch.mics.bis.parser.BisData;
import bch.utility.dialog.calendar.DialogType;
import bch.utility.dialog.calendar.FilePathField;
import bch.utility.dialog.calendar.PathType;

import java.io.File;

import javax.swing.JOptionPane;

class BisFileChooser extends FilePathField {

    final BisSourcePanel owner;

    BisFileChooser(BisSourcePanel _owner, File file, String value, String description, DialogType type, PathType pathType) {
        super(file, value, description, type, pathType);
        owner = _owner;
    }

    /**
     * override to verify the BIS file.
     *
     * @param file
     */
    @Override
    public void setFile(final File file) {
        super.setFile(file);
        try {
            // The summary is refreshed before the check, so it reflects the new file even when the
            // dialog follows.
            owner.refreshInfo();
            // Any exception raised while parsing, including its message, is reported to the user
            // instead of being rethrown.
            new BisData(file); // parsed only to validate the file
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "The BIS file is not valid: \n" + e.getMessage(), "Invalid BIS File", JOptionPane.ERROR_MESSAGE);
        }
    }
}
