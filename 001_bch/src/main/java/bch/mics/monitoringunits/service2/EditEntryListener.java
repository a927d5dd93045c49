/*
 * Edits the unit's next scheduled service operation. It opens the dialog filled from the current
 * next operation. If the user confirms, it refreshes the two labels in the panel and stores the
 * new entry on the owner.
 */
package bch.mics.monitoringunits.service2;

import bch.mics.MicsSupport;
import bch.mics.monitoringunits.service.log.ServiceOperation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JLabel;

class EditEntryListener implements ActionListener // package
{
	final JLabel dateLabel; // package
	final JLabel operationLabel; // package
	final ServiceOperationsPanel panel; // parent
	
	EditEntryListener (ServiceOperationsPanel panel, JLabel dateLabel, JLabel operationLabel) 
	{
		this.panel = panel;
		this.dateLabel = dateLabel;
		this.operationLabel = operationLabel;
	}
	
	@Override
	public void actionPerformed (ActionEvent e)
	{
		ServiceOperation entry = ServiceOperationDialog.editEntry (panel.owner.getServiceLog().getNextOperation());
		// A null result means the dialog was cancelled, so the labels and the owner stay
		// unchanged.
		if (entry != null) {
			String operation = entry.getOperation();
			long timestamp = entry.getTimestamp();
			// A timestamp of zero or less shows an empty date, the same rule the panel uses when
			// it first builds the label.
			dateLabel.setText ((timestamp <= 0) ? "" : MicsSupport.dateOnlyFormat.get().format(new Date(timestamp)));
			operationLabel.setText (operation);
			panel.owner.setNextServiceOperation (entry);
		}
	} 
}
