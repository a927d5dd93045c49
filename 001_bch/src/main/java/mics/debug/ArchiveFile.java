/*
 * A File inside the extracted archive whose toString gives its path relative to the viewer's
 * "mics" folder, so lists show short names.
 */
package mics.debug;

import bch.mics.MicsSupport;

import java.io.File;

class ArchiveFile extends File {
    final MicsArchiveViewer viewer;

    public ArchiveFile(final MicsArchiveViewer viewer, final File parent, final String child) {
        super(parent, child);
        this.viewer = viewer;
    }

    @Override
    public String toString() {
        return MicsSupport.relativePath(viewer.tempMicsHome, this);
    }
}
