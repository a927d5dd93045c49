/*
 * Handles Cancel on a DialogButtonPanel: marks it cancelled and not closed, then hides the owner
 * only when hiding on cancel was requested.
 */
package bch.utility.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;

class CancelListener2 implements ActionListener {

	CancelListener2(DialogButtonPanel _panel, boolean _hideOnAction, Object _owner) {
		panel = _panel;
		hideOnAction = _hideOnAction;
		owner = _owner;
	}

	final DialogButtonPanel panel;
	final boolean hideOnAction;
	final Object owner;

	public void actionPerformed(ActionEvent e) {
		panel.cancelled=true;
		panel.closed=false;
		if (hideOnAction==false) return;
		// Only a JFrame, JDialog or JInternalFrame owner is hidden; any other owner stays visible.
		if (owner instanceof JFrame)
			((JFrame) owner).setVisible(false);
		else if (owner instanceof JDialog)
			((JDialog) owner).setVisible(false);
		else if (owner instanceof JInternalFrame)
			((JInternalFrame) owner).setVisible(false);
	}
}
