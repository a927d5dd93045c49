/*
 * Combo box for archive file entries; after each updateUI it sets the "smallFont" look-and-feel
 * font again, so a look-and-feel switch keeps the small font.
 */
package mics.debug;

import javax.swing.JComboBox;
import javax.swing.UIManager;

class FileComboBox extends JComboBox {
    final MicsArchiveViewer viewer;

    FileComboBox(final MicsArchiveViewer viewer, final Object[] listData) {
        super(listData);
        this.viewer = viewer;
    }

    @Override
    public void updateUI() {
        super.updateUI();
        this.setFont(UIManager.getFont("smallFont"));
    }
}
