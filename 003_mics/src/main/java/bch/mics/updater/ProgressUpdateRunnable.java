/*
 * Holds a label and a value for a progress bar and applies both when run, so another thread, such
 * as the Swing event thread, can carry out the update.
 */
package bch.mics.updater;

import javax.swing.JProgressBar;

final class ProgressUpdateRunnable implements Runnable
{
    final JProgressBar bar;
	final String text;
	final int value;
	ProgressUpdateRunnable(JProgressBar bar, String text, int value)
	{
		this.bar = bar;
		this.text = text;
		this.value = value;
	}
	@Override
	public void run()
	{
		bar.setString(text);
		bar.setValue(value);
	}
}
