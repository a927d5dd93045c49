/*
 * Asks for confirmation and, on Yes, removes the contact panel from the owner's contact list and
 * from the container that shows it, then refreshes that container. Any other answer, including
 * closing the prompt, leaves the contact in place.
 */
package bch.mics.monitoringunits.remote;

import bch.utility.resources.ResourceLoader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class ContactRemoveListener implements ActionListener
{
	final RemoteMonitoringPanel owner;
	final ContactPanel panel;
	ContactRemoveListener(ContactPanel p,RemoteMonitoringPanel owner)
	{
		this.panel=p;
		this.owner=owner;
	}
	
	public void actionPerformed(ActionEvent e)
	{
		int choice = JOptionPane.showConfirmDialog(
			panel.removeButton,//parent component
			"Do you want to remove this contact?",//message
			"Remove Contact",//title
			JOptionPane.YES_NO_OPTION,//options
			JOptionPane.QUESTION_MESSAGE,//type
			ResourceLoader.getInstance().getIcon("bch/mics/pics/close.gif")//icon
		);
		if(choice!=JOptionPane.YES_OPTION) return;
		
		panel.owner.contacts.remove(panel);
		panel.owner.contactsPanel.remove(panel);
		panel.owner.contactsPanel.updateUI();
	}
}
