/*
 * Opens the viewer's loaded BIS data in a BIS editor window with saving disabled and
 * setCloseOnExit(false); with no BIS data loaded the click does nothing.
 */
package mics.debug;

import bch.mics.bis.editor.BisEditorFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenBisEditorListener implements ActionListener {
    final MicsArchiveViewer viewer;

    OpenBisEditorListener(final MicsArchiveViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        if (viewer.bisData != null) {
            final BisEditorFrame editor = new BisEditorFrame(viewer.bisData);
            editor.disableSaving();
            editor.setCloseOnExit(false);
        }
    }
}
