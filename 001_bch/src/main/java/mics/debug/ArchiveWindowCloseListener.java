/*
 * Ignores a request to close the viewer window while an analysis is running; otherwise it cleans
 * up the viewer's temp directory, then hides and disposes the window.
 */
package mics.debug;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ArchiveWindowCloseListener extends WindowAdapter {

    final MicsArchiveViewer viewer;

    ArchiveWindowCloseListener(MicsArchiveViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        // The window cannot be closed while an analysis is running
        if (viewer.isAnalysing) {
            return;
        } else {
            MicsArchiveViewer.cleanup(viewer.tempDir);
            viewer.setVisible(false);
            viewer.dispose();
        }
    }
}
