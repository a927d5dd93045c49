package bch.utility.ui;

import javax.swing.ImageIcon;

/**
 * An application that loads the icons of its windows; ResourceLoader asks the registered one
 * first.
 */
public interface UiComponent {

	/**
	 * Returns the icon at the given class-path name, or null when it cannot be loaded.
	 */
	ImageIcon loadImageIcon(String name);
}
