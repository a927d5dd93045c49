/*
 * Paints an 'x' as two diagonal lines from integer fractions of the icon size, in the color field
 * with a height-scaled stroke when enabled, gray otherwise.
 */
package bch.utility.swing;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;

public class CrossIcon extends PaintedIcon {
	/*
	 * red 'x' by default, grey if disabled
	 * 
	 */
	boolean enabled;
	Color color = Color.red;
	public static final CrossIcon defaultIcon = new CrossIcon(10, 10, true);
	public CrossIcon(int width, int height, boolean enabled) {
		super(width, height);
		this.enabled = enabled;
	}
	@Override
	public void paint (Component component, Graphics2D g2) {
		// For the 10 by 10 defaultIcon the lines run from (1,1) to (8,8) and from (1,8) to (8,1).
		Line2D.Double line1 = new Line2D.Double(width/8 , width/8,
				width - width/4, height - width/4);
		Line2D.Double line2 = new Line2D.Double(width/8 ,
				height - width/4, width - width/4, width/8);
		if (enabled) {
			g2.setColor(color);
			g2.setStroke(new BasicStroke((float)height/15));
			g2.draw(line1);
			g2.draw(line2);
		} else {
			g2.setColor(Color.gray);
			g2.draw(line1);
			g2.draw(line2);
		}
	}
}
