/*
 * Shows a popup 15 pixels below the Options button's top edge, with one item that opens the
 * chooser's current directory in the system file browser.
 */
package bch.utility.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

class OptionsMenuListener implements ActionListener {
	final JFileChooser chooser;
	final JButton button;
	final FileFilterPanel panel;
	OptionsMenuListener(FileFilterPanel panel, JFileChooser chooser, JButton b) {
		this.panel = panel;
		this.chooser=chooser;
		this.button=b;
	}

	public void actionPerformed(ActionEvent e) {
		// A fresh menu is built on every press, so none is kept between presses.
		JPopupMenu pop = new JPopupMenu();
		JMenuItem item = new JMenuItem("Open system file explorer");
		pop.add(item);
		item.addActionListener(new OpenFolderListener(this));
		pop.show(button, 0, 15);
	}
}
