/*
 * Event-thread task that fills or clears the BIS tab. When loaded is true it shows viewer.bisData
 * in the preview, the file's trimmed text and a tick or cross icon for the checksum. When false,
 * file is not read and may be null.
 */
package mics.debug;

import bch.utility.io.FileUtils;
import bch.utility.resources.ResourceLoader;

import java.io.File;

class BisPreviewUpdateTask implements Runnable {
    final boolean loaded;
    final File file;
    final MicsArchiveViewer viewer;

    BisPreviewUpdateTask(final MicsArchiveViewer viewer, final boolean loaded, final File file) {
        this.viewer = viewer;
        this.loaded = loaded;
        this.file = file;
    }

    @Override
    public void run() {
        if (loaded) {
            viewer.bisPreviewPanel.showData(viewer.bisData);
            viewer.bisContent.setText(FileUtils.readText(this.file).trim());
            viewer.bisChecksumLabel.setIcon(viewer.bisData.isCheckSumCorrect() ? ResourceLoader.getInstance().getIcon("/bch/mics/pics/yes.gif") : ResourceLoader.getInstance().getIcon("/bch/mics/pics/cancel.gif"));
        } else {
            viewer.bisPreviewPanel.showData(null);
            viewer.bisContent.setText("");
            viewer.bisChecksumLabel.setIcon(null);
        }
    }
}
