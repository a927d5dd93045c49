/*
 * Replaces the viewer's file combo box model with one built from the given list, then selects the
 * first entry.
 */
package mics.debug;

import java.io.File;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

class FileComboUpdater implements Runnable {

    final List files;
    final MicsArchiveViewer viewer;

    FileComboUpdater(MicsArchiveViewer viewer, List list) {
        this.viewer = viewer;
        this.files = list;
    }

    @Override
    public void run() {
        // The elements must be File objects to fit the File array, and an empty list makes index 0
        // out of range.
        viewer.fileCombo.setModel(new DefaultComboBoxModel<>(files.toArray(new File[files.size()])));
        viewer.fileCombo.setSelectedIndex(0);
    }
}
