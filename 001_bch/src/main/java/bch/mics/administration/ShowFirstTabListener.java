/*
 * Switches the enclosing tabbed pane to its first tab, then triggers a manual monitor run.
 */
package bch.mics.administration;

import bch.mics.monitor.MonitorManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTabbedPane;

class ShowFirstTabListener  implements ActionListener {

	final AdministrationPanel owner;
	
	ShowFirstTabListener( AdministrationPanel owner ){
		this.owner = owner;
	}
	
	@Override
	public void actionPerformed( ActionEvent e ){
		// Assumes the owner panel's direct parent is a JTabbedPane; any other parent makes this
		// cast throw ClassCastException.
		JTabbedPane pane = (JTabbedPane)owner.getParent();
		pane.setSelectedIndex( 0 );
		MonitorManager.getInstance().runManually();		
	}
}
