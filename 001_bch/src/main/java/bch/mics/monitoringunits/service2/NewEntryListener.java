/*
 * Opens the service operation dialog for a new entry. Unless the dialog returns null, the result
 * is added through the panel's table model, which also reloads the table.
 */
package bch.mics.monitoringunits.service2;

import bch.mics.monitoringunits.service.log.ServiceOperation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NewEntryListener implements ActionListener // package
{
	final ServiceOperationsPanel panel; // package

	NewEntryListener (ServiceOperationsPanel panel) 
	{
		this.panel = panel;
	} 
	
	@Override
	public void actionPerformed (ActionEvent e)
	{
		ServiceOperation entry = ServiceOperationDialog.createEntry();
		if (entry != null)
			panel.logModel.addEntry (entry);
	}
}
