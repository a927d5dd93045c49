/*
 * Opens the delete popup for the selected log row when the mouse event is the platform's popup
 * trigger. Both press and release are checked, because platforms differ in which of the two
 * reports isPopupTrigger(). The selected view row is mapped through the sorting model to an index
 * in the entry model.
 */
package bch.mics.monitoringunits.service2;

import bch.mics.monitoringunits.service.log.ServiceOperation;
import bch.utility.swing2.SortableTableModel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

class LogMouseListener extends MouseAdapter // package
{
	final JTable operationLogTable; // package
	final SortableTableModel logModel; // package
	final ServiceOperationsPanel panel; // package
	
	
	LogMouseListener (ServiceOperationsPanel panel, JTable operationLogTable, SortableTableModel logModel) 
	{
		super();
		this.panel = panel;
		this.operationLogTable = operationLogTable;
		this.logModel = logModel;
	}
	
	@Override
	public void mousePressed (MouseEvent e)
	{
		super.mousePressed (e); 
		if (e.isPopupTrigger()) {
	        int selectedRow = operationLogTable.getSelectedRow();
	        // The menu acts on the current selection, not on the row under the pointer. With
	        // nothing selected, no menu appears.
	        if (selectedRow < 0) 
	            return;
	        // The view index must be converted because the table shows sorted rows. For example,
	        // the newest entry can appear at view row 0 while it sits at any index in the model.
	        int modelIndex = logModel.getModelRow (selectedRow);
	        ServiceOperation entry = panel.logModel.getEntry (modelIndex);
	        if (entry != null) 
	        	panel.showPopupMenu (entry, e);
 		}
	}
	
	@Override
	public void mouseReleased (MouseEvent e)
	{
		super.mouseReleased (e); 
		if (e.isPopupTrigger()) {
	        int selectedRow = operationLogTable.getSelectedRow();
	        if (selectedRow < 0) 
	            return;
	        int modelIndex = logModel.getModelRow (selectedRow);
	        ServiceOperation entry = panel.logModel.getEntry (modelIndex);
	        if (entry != null) 
	        	panel.showPopupMenu (entry, e);
		}
	}
}
