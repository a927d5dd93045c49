/*
 * Runnable that updates the rows of the viewer's metadata table model.
 */
package mics.debug;

import java.util.List;

class MetaDataTableUpdater implements Runnable {

    final boolean useList;
    final List list;
    final MicsArchiveViewer viewer;

    MetaDataTableUpdater(MicsArchiveViewer viewer, boolean useList, List list) {
        this.viewer = viewer;
        this.useList = useList;
        this.list = list;
    }

    @Override
    public void run() {
        // When useList is false, the stored list is ignored and the rows are set to null.
        if (useList) {
            viewer.metaDataTableModel.setRows(list);
        } else {
            viewer.metaDataTableModel.setRows((List) null);
        }
    }
}
