package bch.utility.app;

import java.awt.Font;

import javax.swing.UIManager;

/**
 * JVM setup of the tools that run without the main application (update manager, archive debug
 * viewer): puts the fonts that the small components and the progress dialog read from the
 * UIManager.
 */
public class ApplicationInit {

	public ApplicationInit() {
		Font labelFont = UIManager.getFont("Label.font");
		// Two points below the label font, e.g. 10 for a 12 point label font.
		Font small = labelFont.deriveFont(Font.PLAIN, labelFont.getSize2D() - 2);
		UIManager.put("smallFont", small);
		UIManager.put("SubTextFont", small);
	}
}
