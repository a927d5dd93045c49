/*
 * Refreshes the panel's name filter on each key release in the filter field.
 */
package bch.utility.swing;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class FilterKeyListener extends KeyAdapter	{
	final FileFilterPanel panel;
	FilterKeyListener(FileFilterPanel _panel)
	{
	panel = _panel;
	}
	public void keyReleased(KeyEvent e) {
		panel.refreshFilter();
	}
}
