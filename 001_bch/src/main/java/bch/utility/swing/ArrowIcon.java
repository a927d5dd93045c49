/*
 * Paints a right-pointing arrow, a shaft and two head strokes placed by integer fractions of the
 * icon's width and height, in the color field when enabled and gray when not.
 */
package bch.utility.swing;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;

import javax.swing.Icon;

public class ArrowIcon extends PaintedIcon {
	/*
	 * blue arrow pointing right by default, grey if disabled
	 */
	boolean enabled;
	Color color = Color.blue;
	public static final Icon defaultIcon = new ArrowIcon(14, 14, true);
	public ArrowIcon(int width, int height, boolean enabled) {
		super(width, height);
		this.enabled = enabled;
	}
	@Override
	public void paint (Component component, Graphics2D g2) {
		// For the 14 by 14 defaultIcon the shaft runs from (1,7) to (13,7) and the heads go back
		// to (9,5) and (9,9).
		Line2D.Double line1 = new Line2D.Double(width/8 , height/2,
				width - width/8, height/2);
		Line2D.Double line2 = new Line2D.Double(width - width/8, height/2,
				3*width/4 - width/8, height/2 - height/5);
		Line2D.Double line3 = new Line2D.Double(width - width/8 , height/2,
				3*width/4 - width/8, height/2 + height/5);
		if (enabled) {
			g2.setColor(color);
			g2.setStroke(new BasicStroke((float)height/15));
			g2.draw(line1);
			g2.draw(line2);
			g2.draw(line3);
		} else {
			// No stroke is set here, so g2's current stroke is used.
			g2.setColor(Color.gray);
			g2.draw(line1);
			g2.draw(line2);
			g2.draw(line3);
		}
	}
}
