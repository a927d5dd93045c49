/*
 * Table model created with a fixed row and column count whose cells all report as not editable, so
 * the table refuses editing.
 */
package bch.mics.monitoringunits.radiationshield;

import javax.swing.table.DefaultTableModel;

class NonEditableTableModel extends DefaultTableModel {
  final RadiationShieldPanel panel;

  NonEditableTableModel( RadiationShieldPanel s, int rowCount, int columnCount ) {
    super( rowCount, columnCount );
    this.panel = s;
  }

  @Override
  public boolean isCellEditable( int row, int column ) {
    return false;
  }
};
