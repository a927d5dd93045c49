/*
 * On a double click in the error table, opens the details dialog for the selected row through
 * MagnetStatusPanel.showRowDetails; a click with no row selected (index -1) is ignored.
 */
package bch.mics.monitoringunits.plot;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ErrorTableMouseListener extends MouseAdapter {
    final MagnetStatusPanel panel;

    ErrorTableMouseListener(MagnetStatusPanel panel) {
        this.panel = panel;
    }

    @Override
    public void mouseClicked(MouseEvent me) {
        if (me.getClickCount() == 2) {
            int selectedRow = this.panel.errorTable.getSelectedRow();
            if (selectedRow >= 0) {
                this.panel.showRowDetails(this.panel.errorTable, selectedRow);
            }
        }
    } // mouseClicked


}
