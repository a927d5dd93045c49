package bch.mics.install;

import javax.swing.JProgressBar;
import javax.swing.UIManager;

final class SmallProgressBar extends JProgressBar
{
	/**
	 * Create a new SmallProgressBar instance.
	 * 
	 * @param min
	 * @param max
	 */
	SmallProgressBar(int min, int max)
	{
		super(min, max);
	}

	/**
	 * @see javax.swing.JComponent#updateUI()
	 */
	@Override
	public void updateUI()
	{
		super.updateUI();
		setFont(UIManager.getFont("smallFont"));
	}
}
