/*
 * Paints an optional background image, tiled or centered, then a diagonal gradient over it whose
 * two colors derive from a UIManager color. isInitialized turns the colorKey color into a base
 * color and calls runManually for the top and bottom colors; the constructor and updateUI then
 * build the GradientPaint from them. updateUI rebuilds only after ReadyTask has set ready on the
 * event queue.
 */
package bch.utility.swing;

import java.awt.Color;
import java.awt.Composite;
import java.awt.EventQueue;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.Paint;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class GradientPanel extends JPanel {
	private Color topColor = new Color(190, 190, 250);
	private Color bottomColor = new Color(120, 120, 180);
	private GradientPaint gradient;
	private float baseFontSize;

	private Color baseColor;
	private String colorKey;
	
	private ImageIcon backgroundIcon = null;
	
	boolean ready = false; //avoid NPE from updateUI being called before constructor runs

	private boolean tiled = true;
	public boolean showGradient = true;
	
	public GradientPanel(LayoutManager layout, String colorKey,
			ImageIcon backgroundIcon) {
		super(layout);
		this.colorKey = colorKey;
		this.backgroundIcon = backgroundIcon;
		// The colors must be computed before the GradientPaint below reads topColor and
		// bottomColor.
		isInitialized();
		baseFontSize = UIManager.getFont("TextField.font").getSize2D();
		// The gradient ends at baseFontSize times 8 across and 40 down, (96,480) for a 12 point
		// font.
		gradient = new GradientPaint(0, 0, topColor, baseFontSize * 8, baseFontSize * 40, bottomColor);
		//defer ready until construction has finished
		EventQueue.invokeLater(new ReadyTask(this));
	}
	/**
	 * @param tiled if true tile the background image
	 */
	public void getActiveEvents(boolean tiled) {
		this.tiled = tiled;
	}
	@Override
	public void updateUI() {
		super.updateUI();
		if (ready) {
			isInitialized();
			baseFontSize = UIManager.getFont("TextField.font").getSize2D();
			gradient = new GradientPaint(0, 0, topColor, baseFontSize * 2, baseFontSize * 10, bottomColor);
		}
	}
	private void runManually() {
		int r = baseColor.getRed();
		int g = baseColor.getGreen();
		int b = baseColor.getBlue();
		// Top is the base lightened by 66 per channel and clamped at 255; bottom subtracts 66 from
		// those clamped values, so base (100,100,150) gives top (166,166,216) and bottom
		// (100,100,150), while base (218,218,248) gives top white and bottom (189,189,189).
		r = r + 66;
		g = g + 66;
		b = b + 66;
		if (r > 255 || g > 255 || b > 255) {
			if (r > 255)
				r = 255;
			if (g > 255)
				g = 255;
			if (b > 255)
				b = 255;
			topColor = new Color(r, g, b);
		} else {
			topColor = new Color(r, g, b, 255);
		}
		r = r - 66;
		if (r < 0)
			r = 0;
		g = g - 66;
		if (g < 0)
			g = 0;
		b = b - 66;
		if (b < 0)
			b = 0;
		int a = 225;
		if (backgroundIcon == null) {
			a = 255;
		}
		bottomColor = new Color(r, g, b, a);
		 
	}
	public void isInitialized() {
		// colorKey must name a Color in the UIManager defaults, or c is null and the next line
		// throws.
		Color c = UIManager.getColor(colorKey);
		int r = c.getRed() - 10;
		int g = c.getGreen() - 10;
		int b = c.getBlue() + 20;
		if ((r + g + b) > 384) {       // don't brighten a bright background - darken it.
			r = r - 10;
			g = g - 10;
			b = b - 10;
		} else {
			r = r + 10;
			g = g + 10;
			b = b + 10;
		}
		if (r < 0)
			r = 0;
		if (r > 255)
			r = 255;
		if (g < 0)
			g = 0;
		if (g > 255)
			g = 255;
		if (b < 0)
			b = 0;
		if (b > 255)
			b = 255;
		baseColor = new Color(r, g, b);
		runManually();
	}
	public Composite composite = null;
	@Override
	public void paintComponent(Graphics graphics) {
		super.paintComponent(graphics);
		Graphics2D g2d = (Graphics2D) graphics;
		Paint savePaint = g2d.getPaint();
		//draw background image
		if (backgroundIcon != null) {
			// The composite, when set, affects only the image; it is restored before the gradient.
			Graphics2D bg2d = (Graphics2D) graphics;
			Composite savedComposite = bg2d.getComposite();
			if (composite != null) {
				bg2d.setComposite(composite);
			}
			int width = this.getWidth();
			int height = this.getHeight();
			int aWidth = backgroundIcon.getIconWidth();
			int aHeight = backgroundIcon.getIconHeight();
			// Positive sizes are required; a zero-sized image would keep the tile loops from
			// advancing.
			if (width > 0 && height > 0 && aWidth > 0 && aHeight > 0) {
				if (tiled) {
					// A 100 by 50 panel with a 40 by 30 image draws six tiles at x 0, 40, 80 and y
					// 0, 30; the clip trims the overflow.
					for (int x = 0; x < width;) {
						for (int y = 0; y < height;) {
							bg2d.drawImage(backgroundIcon.getImage(), x, y, aWidth, aHeight, backgroundIcon.getImageObserver());
							y += aHeight;
						}
						x += aWidth;
					}
				} else {
					int x = (getWidth() - aWidth) / 2;
					int y = (getHeight() - aHeight) / 2;
					bg2d.drawImage(backgroundIcon.getImage(), x, y, aWidth, aHeight, backgroundIcon.getImageObserver());
				}
			}
			bg2d.setComposite(savedComposite);
 		}
		if (showGradient) {
			g2d.setPaint(gradient);
			// The gradient fills the whole clip over the image; past its end point it keeps
			// bottomColor, whose 225 alpha lets the image show through.
			g2d.fill(g2d.getClip());
		}
		g2d.setPaint(savePaint);		
	}

	@Override
	public void update(Graphics graphics) {
		paint(graphics);
	}	
}
