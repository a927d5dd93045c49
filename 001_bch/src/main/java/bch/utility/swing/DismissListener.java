package bch.utility.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DismissListener implements ActionListener {

	final FontChooser dialog;
	DismissListener(FontChooser dlg)
	{
	dialog = dlg;
	}
	/**
	 * Cancel path: clears accepted and hides the shared static dialog.
	 */
	public void actionPerformed(ActionEvent ae) {
		FontChooser.accepted = false;
		 FontChooser.chooserDialog.setVisible( false );
	}
	
}
