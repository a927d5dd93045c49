/*
 * Deletes one service log entry from the panel's table model, but only after the user answers Yes
 * in a warning dialog. The entry is fixed when showPopupMenu builds this listener.
 */
package bch.mics.monitoringunits.service2;

import bch.mics.monitoringunits.service.log.ServiceOperation;
import bch.utility.resources.ResourceLoader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class DeleteEntryListener implements ActionListener // package
{
	final ServiceOperation entry; // package
	final ServiceOperationsPanel panel; // parent
	
	DeleteEntryListener (ServiceOperationsPanel panel, ServiceOperation entry) 
	{
		this.panel = panel;
		this.entry = entry;
	}
	
	@Override
	public void actionPerformed (ActionEvent e)
	{
		int res = JOptionPane.showConfirmDialog (panel, 
				"Do you really want to delete this service entry?", 
				"Delete Service Entry", 
				JOptionPane.YES_NO_OPTION, 
				JOptionPane.QUESTION_MESSAGE, 
				ResourceLoader.getInstance().getIcon("bch/mics/pics/warning.gif"));
		// Any other answer, including closing the dialog window, leaves the log unchanged.
		if (res == JOptionPane.YES_OPTION)
			panel.logModel.removeEntry (entry);
	}
}
