/*
 * On a double click, opens error details for the selected row of the panel's error table; single
 * clicks, and double clicks with no row selected, do nothing.
 */
package bch.mics.monitoringunits.radiationshield;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class RowDoubleClickListener extends MouseAdapter {
  final RadiationShieldPanel panel;

  RowDoubleClickListener( RadiationShieldPanel panel ) {
    super();
    this.panel = panel;
  }

  @Override
  public void mouseClicked( MouseEvent e ) {
    if( e.getClickCount() == 2 ) {
      int row = panel.errorTable.getSelectedRow();
      if( row >= 0 ) { // just to be sure
        panel.showErrorDetails( panel.errorTable, row );
      }
    }
  }
}
