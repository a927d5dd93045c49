/*
 * Action listener that closes the dialog it was built with by hiding it and then disposing it.
 */
package bch.mics.administration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

class DialogCloseListener2 implements ActionListener {

	final JDialog dialog;
	final AdministrationPanel owner;
	
	DialogCloseListener2( AdministrationPanel owner, JDialog dialog )
	{	this.owner = owner;
		this.dialog = dialog;
	}
	
	public void actionPerformed(ActionEvent e)
	{
		dialog.setVisible(false);
		// dispose follows setVisible(false) so the dialog's native window resources are released,
		// not just hidden.
		dialog.dispose();
	}
}
