/*
 * Runnable queued with invokeLater that gives the N2 loss panel the viewer's BIS data, archive
 * properties and N2 sensor config, then redraws it with the series.
 */
package mics.debug;

import java.util.List;

class N2LossPlotUpdater implements Runnable {
    final List series;
    final MicsArchiveViewer viewer;

    N2LossPlotUpdater(MicsArchiveViewer viewer, List series) {
        this.viewer = viewer;
        this.series = series;
    }

    @Override
    public void run() {
        viewer.n2PlotPanel.setData(viewer.bisData, viewer.MICS_ARCHIVE_PROPS, viewer.MICS_N2_CONF);
        viewer.n2PlotPanel.updatePlot(series, true, true);
    }
}
