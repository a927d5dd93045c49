/*
 * Paints a two-stroke check mark from integer fractions of the icon size, in the color field with
 * a height-scaled stroke when enabled, gray otherwise.
 */
package bch.utility.swing;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;

public class CheckIcon extends PaintedIcon {
	/*
	 * dark green check mark by default, grey if disabled
	 * 
	 */
	boolean enabled;
	Color color = new Color(2, 120, 2);
	public static final CheckIcon defaultIcon = new CheckIcon(12, 12, true);
	public CheckIcon(int width, int height, boolean enabled) {
		super(width, height);
		this.enabled = enabled;
	}
	@Override
	public void paint (Component component, Graphics2D g2) {
		// For the 12 by 12 defaultIcon the strokes run from (4,6) to (6,9) and from (6,9) to
		// (9,1), with a stroke about 1.7 wide.
		Line2D.Double line1 = new Line2D.Double(width/3 , height/2,
				width/2, height - width/4);
		Line2D.Double line2 = new Line2D.Double(width/2 , height - width/4,
				width - width/4, width/8);
		if (enabled) {
			g2.setColor(color);
			g2.setStroke(new BasicStroke((float)height/7));
			g2.draw(line1);
			g2.draw(line2);
		} else {
			// The gray branch keeps g2's current stroke.
			g2.setColor(Color.gray);
			g2.draw(line1);
			g2.draw(line2);
		}
	}
}
