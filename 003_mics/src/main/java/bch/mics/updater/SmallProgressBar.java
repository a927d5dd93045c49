/*
 * Progress bar that reapplies the look-and-feel's smallFont after every UI update, so the small
 * font stays after a look-and-feel switch.
 */
package bch.mics.updater;

import javax.swing.JProgressBar;
import javax.swing.UIManager;

class SmallProgressBar extends JProgressBar
{
	final MicsUpdater updater;

	SmallProgressBar(MicsUpdater updater, int min, int max)
	{
		super(min, max);
		this.updater = updater;
	}
	@Override public void updateUI()
	{
		super.updateUI();
		setFont(UIManager.getFont("smallFont"));
	}
}
