/*
 * Paints a warning triangle: when enabled it is filled with a horizontal gradient, outlined in
 * black and marked with a bold '!', when disabled only outlined.
 */
package bch.utility.swing;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

import bch.utility.common.ChartColors;

public class WarningIcon extends PaintedIcon {
	/*
	 * "!" in gradient-filled red triangle by default, only the triangle outline if disabled
	 * 
	 */
	boolean enabled;
	public Color color = Color.red;
	public static final WarningIcon warningIcon = new WarningIcon(16, 16, true);
	public WarningIcon(int width, int height, boolean enabled) {
		super(width, height);
		this.enabled = enabled;
	}
	@Override
	public void paint (Component component, Graphics2D g2) {
		GeneralPath p = new GeneralPath();
		// For the 16 by 16 warningIcon the corners are (1,14), (8,1) and (15,14), and the '!' is
		// drawn at (5,13) in an 11 point font.
		p.moveTo(width/10, height-height/8);
		p.lineTo(width/2, height/9);
		p.lineTo(width-width/10, height-height/8);
		p.closePath();
		if (enabled) {
			g2.setPaint(new GradientPaint(0, 0, color, width, 0,
					ChartColors.adjust(color, 90.0f)));
			g2.fill(p);
			g2.setColor(Color.black);
			g2.setStroke(new BasicStroke((float)height/15));
			g2.draw(p);
			g2.setFont(new Font("Lucida Sans Typewriter", Font.BOLD, height*5/7));
			g2.drawString("!", width/3, height-width/5);
		} else {
			// No color or stroke is set here, so the outline uses whatever g2 already holds.
			g2.draw(p);
		}
	}
}
