/*
 * Forwards a Close press to DialogButtonPanel.close, which records the close and hides the owner.
 */
package bch.utility.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseListener implements ActionListener {
CloseListener(DialogButtonPanel _panel){
	panel = _panel;
	
	}
final DialogButtonPanel panel;
	public void actionPerformed(ActionEvent e) {
	panel.close();
		}
}
