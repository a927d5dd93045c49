/*
 * Handles the archive button by calling the viewer's chooseArchive, which contains the actual
 * selection logic.
 */
package mics.debug;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ChooseArchiveListener implements ActionListener {
    final MicsArchiveViewer viewer;

    ChooseArchiveListener(final MicsArchiveViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        viewer.chooseArchive();
    }
}
