/*
 * Runnable queued with invokeLater that hands the viewer's BIS data and archive properties to the
 * He loss panel, then plots the given series.
 */
package mics.debug;

import java.util.List;

class HeLossPlotUpdater implements Runnable {
    final List series;
    final MicsArchiveViewer viewer;

    HeLossPlotUpdater(MicsArchiveViewer viewer, List series) {
        this.viewer = viewer;
        this.series = series;
    }

    @Override
    public void run() {
        viewer.hePlotPanel.setData(viewer.bisData, viewer.MICS_ARCHIVE_PROPS);
        viewer.hePlotPanel.plotHeLoss(series, true, true);
    }
}
