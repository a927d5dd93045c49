/*
 * On click, appends a new editable contact row numbered one past the current count. The row is
 * registered in the panel's contact list and its container, and the display is then refreshed.
 */
package bch.mics.monitoringunits.remote;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddRowListener implements ActionListener
{
	final RemoteMonitoringPanel panel;
	
	AddRowListener(final RemoteMonitoringPanel panel) { this.panel = panel; }
	
	@Override
	public void actionPerformed(ActionEvent e) 
	{
		final ContactPanel newContact = new ContactPanel(panel, panel.contacts.size() + 1);
		newContact.setEnabled(true);
		panel.contacts.add(newContact);
		panel.contactsPanel.add(newContact);
		panel.contactsPanel.updateUI();
	}
}
