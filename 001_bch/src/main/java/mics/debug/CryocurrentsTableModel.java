/*
 * Table model with one row per shim channel, in ShimHistoryTableModel.shimOrder order. It shows
 * the channel label, the current from the loaded map in the "Factory" column, and one column per
 * history snapshot titled with that snapshot's date. loadData replaces both sources and tells
 * listeners the structure changed, because the snapshot count sets the column count.
 */
package mics.debug;

import bch.mics.MicsSupport;
import bch.mics.shim.ShimChannel;
import bch.mics.shim.ShimHistoryTableModel;
import bch.utility.swing2.AbstractRowTableModel;

import java.text.DecimalFormat;
import java.util.Map;
import java.util.TreeMap;

class CryocurrentsTableModel extends AbstractRowTableModel {
    final Map currents = new TreeMap();
    private final ShimHistoryTableModel cryoData = new ShimHistoryTableModel();
    /**
     * Formats with a sign and a space and two to three decimals: 1.5 gives "+ 1.50" and -0.1234
     * gives "- 0.123".
     */
    private final DecimalFormat currentFormat = new DecimalFormat("+ 0.00#;- 0.00#");
    final MicsArchiveViewer viewer;

    public CryocurrentsTableModel(final MicsArchiveViewer viewer) {
        super();
        this.viewer = viewer;
    }

    public void loadData(final Map currents, final ShimHistoryTableModel cryodata) {
        this.fireModelChanged();
        this.currents.clear();
        // The map's entries are copied into this model's own TreeMap, so later changes to the
        // caller's map are not seen.
        this.currents.putAll(currents);
        this.cryoData.importData(cryodata.exportData());
        this.fireModelUpdated();
        this.fireTableStructureChanged();
        this.fireTableDataChanged();
    }

    @Override
    public int getColumnCount() {
        // One column more than the history model reports: with 4 there, this gives 5 columns,
        // namely Shim, Factory and snapshots 0 to 2.
        return 2 + this.cryoData.getColumnCount() - 1;
    }

    @Override
    public String getColumnName(final int columnIndex) {
        switch (columnIndex) {
            case 0: {
                return "Shim";
            }
            case 1: {
                return "Factory";
            }
            default: {
                // Column 2 maps to snapshot 0, so history columns are offset by two.
                return MicsSupport.dateOnlyFormat.get().format(Long.valueOf(this.cryoData.getSnapshot(columnIndex - 2).getTimestamp()));
            }
        }
    }

    @Override
    public int getRowCount() {
        return this.cryoData.getRowCount();
    }

    @Override
    public Object getValueAt(final int rowIndex, final int columnIndex) {
        // Rows are indexed into the fixed shimOrder array, so getRowCount must not exceed its
        // length.
        final ShimChannel ch = ShimHistoryTableModel.shimOrder[rowIndex];
        switch (columnIndex) {
            case 0: {
                return ch.label;
            }
            case 1: {
                final Double val = (Double) this.currents.get(ch);
                return (val != null) ? (this.currentFormat.format(val) + " A") : "?";
            }
            default: {
                // With one history column or fewer there are no snapshots to read, so "?" is
                // shown.
                if (this.cryoData.getColumnCount() > 1) {
                    final Double val = this.cryoData.getSnapshot(columnIndex - 2).getShim(ch);
                    return (val != null) ? (this.currentFormat.format(val) + " A") : "?";
                }
                return "?";
            }
        }
    }
}
