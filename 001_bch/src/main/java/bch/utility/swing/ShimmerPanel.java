/*
 * Paints a transparent panel over a moving fill. setAnimating(true) starts a ShimmerThread whose
 * GradientUpdates reach setPaint, which stores each Paint and repaints. paint fills the visible
 * area with the stored Paint before drawing children, and setAnimating(false) stops the thread and
 * restores the background.
 */
package bch.utility.swing;

import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.Paint;
import java.awt.Rectangle;

import javax.swing.JPanel;

public class ShimmerPanel extends JPanel {
private ShimmerThread animator=null;
public ShimmerPanel self;
boolean ready;
public ShimmerPanel(LayoutManager layoutManager, long delay) {
	super();
	frameDelay = delay;
	// Delays under 44 ms are raised to 44, about 22 frames a second at most.
	if (frameDelay < 44)
		frameDelay = 44;
	setLayout(layoutManager);
	setOpaque(false);
	self = this;
	EventQueue.invokeLater(new InitTask(this));
	// onReady runs once here and again from updateUI after InitTask sets ready.
	onReady();
}
public synchronized void setAnimating(boolean animated) {
	if (animated == true) {
		if (animator == null) {
			paint = getBackground();
			// The gradient length is fixed at half the panel's width when animation starts.
			gradientLength = getWidth() / 2.0f;
			animator = new ShimmerThread(this, this);
			animator.start();
		}
	} else {
		if (animator != null) {
			animator.requestStop();
			animator = null;
			paint = getBackground();
			repaint();
		}
	}
}
public void update(Graphics g) {
	paint(g);
}
//UI update 
public void updateUI() {
	super.updateUI();
	if (ready){
		onReady();
	}
}
public void onReady() {

}
public void paint(Graphics g) {
	Graphics2D g2d = (Graphics2D) g;
	if (paint != null) {
		Rectangle r = getVisibleRect();
		g2d.setPaint(paint);
		g2d.fill(r);
	} else {
		paint = getBackground();
		if (paint == null)
			System.out.println("xxxxxxxxxxxxxxxxxxxxxxxxx paint is null");
	}
	super.paint(g);
}
private Paint paint;
float gradientLength = 40.0f;
public void setPaint(Paint p) {
	if (p != null) {
		paint = p;
	}
	repaint();
}
long frameDelay = 100;

}
