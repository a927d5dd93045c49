package bch.mics.monitoringunits.heliumstatus;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Shows the details of the event in a table row when that row is double-clicked.
 */
class RowDoubleClickListener extends MouseAdapter {
	
	final RadiationShieldPanel panel;
	
	RowDoubleClickListener(RadiationShieldPanel panel) {
		this.panel = panel;
	}
	
	@Override
    public void mouseClicked(MouseEvent event) {
        // Only a double click opens the details; single clicks are left to the table's normal
        // selection handling.
        if (event.getClickCount() == 2) {
            int row = panel.errorTable.getSelectedRow();
            // A negative row means nothing is selected, so no details are shown.
            if (row >= 0) {
                panel.showEventDetails(panel.errorTable, row);
            }
        }
    }
	
}
