/*
 * Replaces the viewer's config combo box model with one built from the given list, then selects
 * the first entry.
 */
package mics.debug;

import java.io.File;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

class ConfigComboUpdater implements Runnable {

    final List configs;
    final MicsArchiveViewer viewer;

    ConfigComboUpdater(MicsArchiveViewer viewer, List list) {
        this.viewer = viewer;
        this.configs = list;
    }

    @Override
    public void run() {
        viewer.configCombo.setModel(new DefaultComboBoxModel<>(configs.toArray(new File[configs.size()])));
        // The list must hold at least one entry, or selecting index 0 throws.
        viewer.configCombo.setSelectedIndex(0);
    }
}
