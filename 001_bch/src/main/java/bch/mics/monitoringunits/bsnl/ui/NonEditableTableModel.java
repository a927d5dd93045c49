/*
 * DefaultTableModel created with the given row and column counts whose isCellEditable returns
 * false for every cell, so tables using it refuse in-place edits.
 */
package bch.mics.monitoringunits.bsnl.ui;

import javax.swing.table.DefaultTableModel;

/**
 * Table model whose cells are never editable.
 */
class NonEditableTableModel extends DefaultTableModel
{

  final NitrogenLiquefierPanel owner;
  
    NonEditableTableModel(final NitrogenLiquefierPanel owner, final int pRows, final int pCols)
    {
      super(pRows, pCols);
      this.owner = owner;
    }
    
    public boolean isCellEditable(final int row,final int column)
    {
        return false;
    }
   
}
