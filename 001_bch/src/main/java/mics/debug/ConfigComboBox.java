/*
 * Combo box for config file entries; it applies the "smallFont" look-and-feel font again after
 * every updateUI, so a look-and-feel change keeps it.
 */
package mics.debug;

import javax.swing.JComboBox;
import javax.swing.UIManager;

class ConfigComboBox extends JComboBox {
    final MicsArchiveViewer viewer;

    ConfigComboBox(final MicsArchiveViewer viewer, final Object[] listData) {
        super(listData);
        this.viewer = viewer;
    }

    @Override
    public void updateUI() {
        super.updateUI();
        this.setFont(UIManager.getFont("smallFont"));
    }
}
