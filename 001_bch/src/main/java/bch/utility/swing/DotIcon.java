/*
 * Paints a filled circle in an RGB color inside a thin black ring.
 */
package bch.utility.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;
import java.util.Timer;
import java.util.TimerTask;

public class DotIcon extends PaintedIcon {
	private Color color;
	private Timer timer = null;
	private TimerTask timerTask = null;
	private Component host = null;
	public DotIcon(int width, int height, int red, int green, int blue) {
		super(width, height);
		// Each component must be 0 to 255, or the Color constructor throws
		// IllegalArgumentException.
		this.color  = new Color(red, green, blue);
	}

	/* (non-Javadoc)
	 * @see PaintedIcon#paint(java.awt.Component, java.awt.Graphics2D)
	 */
	@Override
	public void paint(Component component, Graphics2D g2) {
		host = component;
		g2.setColor(Color.BLACK);
		// The black disc goes down first and the colored one, inset one pixel per side, on top:
		// for a 12 by 12 icon they span 1 to 12 and 2 to 11.
		g2.fill(new Arc2D.Double(1, 1, width -1, height -1, 0, 360, Arc2D.CHORD));
		g2.setPaint(color);
		g2.fill(new Arc2D.Double(2, 2, width - 3, height - 3, 0, 360, Arc2D.CHORD));
		
	}

}
