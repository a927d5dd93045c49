/*
 * Runnable that gives a map of shim currents and a shim history to the viewer's cryocurrents table
 * model. The model's loadData takes the values from both and refreshes the table.
 */
package mics.debug;

import bch.mics.shim.ShimHistoryTableModel;

import java.util.Map;

class CryoTableUpdateTask implements Runnable {
    final Map map;
    final ShimHistoryTableModel cryoData;
    final MicsArchiveViewer viewer;

    CryoTableUpdateTask(final MicsArchiveViewer viewer, final Map map, final ShimHistoryTableModel cryoData) {
        this.viewer = viewer;
        this.map = map;
        this.cryoData = cryoData;
    }

    @Override
    public void run() {
        viewer.cryocurrentsTableModel.loadData(map, cryoData);
    }
}
