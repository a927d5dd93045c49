/*
 * Paints a right-pointing triangle, filled in the given color and outlined in black when enabled,
 * filled gray without outline when disabled.
 */
package bch.utility.swing;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

import javax.swing.Icon;

public class PlayIcon extends PaintedIcon {
	/*
	 * green arrow pointing right by default, grey if disabled
	 * 
	 */
	boolean enabled;
	Color color = Color.green;
	
	public static final Icon defaultIcon = new PlayIcon(16, 16, true);
	public static final Icon smallIcon = new PlayIcon(10, 10, true);
	public PlayIcon(int width, int height, boolean enabled) {
		this(width, height, enabled, Color.green);
	}
	public PlayIcon(int width, int height, boolean enabled, Color color) {
		super(width, height);
		this.enabled = enabled;
		this.color = color;
	}
	
	@Override
	public void paint (Component component, Graphics2D g2) {
		GeneralPath p = new GeneralPath();
		// For the 16 by 16 defaultIcon the corners are (4,2), (12.8,8) and (4,14); float math
		// keeps the fractions.
		p.moveTo(width/4.0f, height/8.0f);
		p.lineTo(0.8f*width, 0.5f*height);
		p.lineTo(width/4.0f, height-height/8.0f);
		p.closePath();
		if (enabled) {
			g2.setColor(color);
			g2.fill(p);			
			// The outline stroke is height/15, about 1.07 pixels at 16.
			g2.setStroke(new BasicStroke((float)height/15));
			g2.setColor(Color.black);
			g2.draw(p);
		} else {
			g2.setColor(Color.gray);
			g2.fill(p);
		}
	}
}
