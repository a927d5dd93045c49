package bch.utility.swing;

import java.awt.Component;
import java.awt.Graphics2D;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.Icon;

public class BlinkingIcon extends PaintedIcon {

	public BlinkingIcon(int width, int height, Icon icon) {
		super(width, height);
		this.icon = icon;
	}
	private Icon icon;
	private Timer timer = null;
	private TimerTask blinkTask = null;
	Component host = null;
	
	/**
	 * blink this icon by alternating between it and another icon
	 * 
	 * @param millis milliseconds between toggling
	 * @param alternate another icon for toggling
	 */
	public void startBlinking(long millis, Icon alternate) {
		if (timer == null) {
			timer = new Timer(true);
		}
		// Only one task runs at a time. Cancelling it first puts back its on icon, so icon below
		// is the original on icon again.
		if (blinkTask != null) {
			blinkTask.cancel();
		}
		Icon onIcon = icon;
		Icon offIcon = alternate;
		blinkTask = new BlinkTask(this, onIcon, offIcon);
		
		// The timer thread is created when needed and reused while blinking. The first toggle fires after millis.
		timer.scheduleAtFixedRate(blinkTask, millis, millis);		
	}
	public void stopBlinking() {
		if (blinkTask != null) {
			blinkTask.cancel();
			blinkTask = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	public void setIcon(Icon newIcon) {
		icon = newIcon;
	}
	@Override
	public void paint(Component component, Graphics2D g2) {
		// Remembers the painting component so the blink task can repaint it. Toggles before the
		// first paint update nothing.
		host = component;
		icon.paintIcon(component, g2, 0,0);
	}

}
