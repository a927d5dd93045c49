/*
 * Maps each dialog kind to the int FilePathField checks when opening choosers.
 */
package bch.utility.dialog.calendar;

import javax.swing.JFileChooser;

public enum DialogType {
    Save(JFileChooser.SAVE_DIALOG), Open(2);

    int value;

    DialogType(int value) {
        this.value = value;
    }
}
