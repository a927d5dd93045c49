/*
 * Daemon thread driving ShimmerPanel's animation. Each frameDelay ms it moves an offset back and
 * forth up to twice the target's width and swings a color shift between about -150 and 150. While
 * the target is showing it posts a GradientUpdate to the event queue. requestStop sets a volatile
 * flag that the loop and queued updates check.
 */
package bch.utility.swing;

import java.awt.Color;
import java.awt.EventQueue;

import javax.swing.JPanel;

class ShimmerThread extends Thread {
volatile boolean stopped = false;
public ShimmerThread (ShimmerPanel p,JPanel jp) {
	super();
	panel = p;
	this.target = jp;
	setDaemon(true);
	setPriority(MIN_PRIORITY + 3);
	setPriority(MIN_PRIORITY);
	lightColor = target.getBackground().brighter().brighter();
	darkColor = target.getBackground().darker().darker();
}
final ShimmerPanel panel;
private Color lightColor;
private Color darkColor;
@Override
public void run() {
	int red = 0;
	int green = 0;
	int blue = 0;
	int pos = 0;
	int shift = 0;
	int add = 5;
	int adds = 2;
	Color bkBase = panel.getBackground();
	Color fgBase = panel.getForeground();
	{
		// The base is two parts background to one part foreground: 255 and 0 give (2*255+0)/3 =
		// 170.
		int r = (2 * bkBase.getRed() + fgBase.getRed()) / 3;
		int g = (2 * bkBase.getGreen() + fgBase.getGreen()) / 3;
		int b = (2 * bkBase.getBlue() + fgBase.getBlue()) / 3;
		bkBase = new Color(r, g, b);
	}
	Color base = bkBase;
	while (!stopped) {
		if (pos > 2 * target.getWidth())
			add = -6;
		if (pos < 6)
			add = 6;
		pos = pos + add;
		if (shift > 150)
			adds = -4;
		if (shift < -150)
			adds = 4;
		shift = shift + adds;
		// Shift raises red and blue and lowers green, clamped to 0..255: base 170 with shift 100
		// gives red and blue 255, green 70.
		red = base.getRed() + shift;
		if (red > 255)
			red = 255;
		if (red < 0)
			red = 0;
		green = base.getGreen() - shift;
		if (green > 255)
			green = 255;
		if (green < 0)
			green = 0;
		blue = base.getBlue() + shift;
		if (blue > 255)
			blue = 255;
		if (blue < 0)
			blue = 0;
		final int r = red;
		final int g = green;
		final int b = blue;
		final int ofset = pos;
		if (target.isShowing()) {
			if (target.isVisible()) {
				EventQueue.invokeLater(new GradientUpdate(this, r, g, b, ofset));
			}
		}
		try {
			Thread.sleep(panel.frameDelay);
		}
		catch (Exception e) {
		}
	}
}
public void requestStop() {
	stopped = true;
}
private  JPanel target;
/**
 * Lightens base by 64 per channel when its channel sum exceeds input's, otherwise darkens it by
 * 64, clamped to 0..255.
 */
public   Color contrastColor(Color base,Color input){
	int b = base.getRed() + base.getGreen() + base.getBlue();
	int i = input.getRed() + input.getGreen() + input.getBlue();
	int c =0;
	int r =0;
	int g=0;
	int rand =64;
	if (b>i)
	{
		r = base.getRed()+rand;
		if (r>255) r=255;
		g =  base.getGreen()+rand;
		if (g>255) g=255;
		c = base.getBlue()+rand;
		if (c>255) c=255;
	}else
	{
		r = base.getRed()-rand;
		if (r<0) r=0;
		g =  base.getGreen()-rand;
		if (g<0) g=0;
		c = base.getBlue()-rand;
		if (c<0) c=0;
	}
	return new Color(r,g,c);
}
}
