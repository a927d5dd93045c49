/*
 * Button listener that, on every action event, asks the owning administration panel to show the
 * helium logfile.
 */
package bch.mics.administration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AdminActionListener implements ActionListener {

	final AdministrationPanel owner;
	
	AdminActionListener(AdministrationPanel owner){
		this.owner = owner;
	}
	
	public void actionPerformed( ActionEvent e ){
		owner.showHeliumLogfile();
	}

}
