/*
 * Runs on the event thread for each ShimmerThread step, giving the panel a cyclic horizontal
 * gradient from a contrast color to the stepped color.
 */
package bch.utility.swing;

import java.awt.Color;
import java.awt.GradientPaint;

class GradientUpdate implements Runnable {
	final int red;
	final int green;
	final int blue;
	final int offset;
	final	 ShimmerThread animator;
	GradientUpdate(ShimmerThread shimmerThread, int r, int g, int b, int ofset)
	{
		animator= shimmerThread;
		red = r;
		green=g;
		blue =b;
		offset =ofset;		
	}
	public void run() {
		// An update queued just before requestStop is dropped here.
		if (animator.stopped)
			return;
		Color bColor =new 	Color(red,green,blue);
		Color fColor = animator. contrastColor(animator.panel.getBackground(),bColor);
		// The gradient starts at twice the offset: offset 30 with length 40 spans x 60 to 100.
		GradientPaint gradientPaint = new GradientPaint(2.0f * offset, 0.0f, fColor,
				2.0f * offset + animator.panel.gradientLength,0.0f, bColor, true);
		if (gradientPaint != null)
			animator.panel.setPaint(gradientPaint);
	}
}
