/*
 * Gives the JFileChooser selection mode that FilePathField applies for each path kind.
 */
package bch.utility.dialog.calendar;

import javax.swing.JFileChooser;

public enum PathType {
    File(JFileChooser.FILES_ONLY), Directory(JFileChooser.DIRECTORIES_ONLY);

    int value;

    PathType(int value) {
        this.value = value;
    }
}
