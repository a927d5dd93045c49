package bch.mics.monitoringunits.bsnl.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Listener for mouse clicks, shows the details of the selected row on double click.
 */
class RowDoubleClickListener extends MouseAdapter
{

  final NitrogenLiquefierPanel owner;
  
  RowDoubleClickListener(final NitrogenLiquefierPanel owner)
  {
    super();
    this.owner = owner;
  }
  
  /** 
   * If it's a double click on a row, show its details.
   *
   * @see java.awt.event.MouseListener#mouseClicked(MouseEvent)
   */
  public void mouseClicked(final MouseEvent pEvent)
  {
    // Only exactly two clicks count; a third rapid click reports a count of 3 and is ignored.
    if (pEvent.getClickCount() == 2)
    {
      int row = owner.errorTable.getSelectedRow();
      // getSelectedRow returns -1 when no row is selected, so no details are shown then.
      if (row >= 0)
      {
        owner.showErrorDetails(owner.errorTable, row);
      }
    }
  }
}
