/*
 * Checks that ResourceLoader fully loads class-path images both ways it offers them: the
 * instance's loadIcon with a leading slash and the default loader's getIcon without one, each
 * reaching MediaTracker.COMPLETE.
 */
package bch.utility.resources;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.MediaTracker;

import javax.swing.ImageIcon;

import org.junit.jupiter.api.Test;

class ResourceLoaderTest {

	@Test
	void loadsClassPathIconsWithoutTheApplication() {
		ImageIcon icon = ResourceLoader.getInstance().loadIcon("/bch/mics/pics/search.png");
		assertEquals(MediaTracker.COMPLETE, icon.getImageLoadStatus());
		assertEquals(MediaTracker.COMPLETE,
				ResourceLoader.getDefault().getIcon("bch/mics/pics/magnetsystem.gif").getImageLoadStatus());
	}
}
