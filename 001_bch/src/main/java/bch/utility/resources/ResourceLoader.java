package bch.utility.resources;

import java.net.URL;

import javax.swing.ImageIcon;

import bch.utility.ui.UiComponent;

/**
 * Loads the icons of the windows. The application registers itself as owner; the installer, the
 * update manager and the debug viewer run without one, and then the icons come from the class
 * path, else from a file of the same relative path.
 */
public class ResourceLoader {

	private static final ResourceLoader instance = new ResourceLoader();

	private static UiComponent owner = null;

	public static void register(UiComponent owner) {
		ResourceLoader.owner = owner;
	}

	/**
	 * Never null, with or without a registered owner.
	 */
	public static ResourceLoader getInstance() {
		return instance;
	}

	public static ResourceLoader getDefault() {
		return instance;
	}

	/**
	 * The path is relative to the class-path root; a leading '/' is allowed.
	 */
	public ImageIcon getIcon(String path) {
		String name = path.startsWith("/") ? path.substring(1) : path;
		ImageIcon icon = owner != null ? owner.loadImageIcon(name) : null;
		if (icon == null) {
			URL url = ResourceLoader.class.getClassLoader().getResource(name);
			icon = url != null ? new ImageIcon(url) : new ImageIcon(name);
		}
		return icon;
	}

	public ImageIcon load(String path) {
		return getIcon(path);
	}

	public ImageIcon loadIcon(String path) {
		return getIcon(path);
	}

	public ImageIcon loadImageIcon(String path) {
		return getIcon(path);
	}
}
