/*
 * Check box that reapplies the look-and-feel's smallFont after every UI update, so the small font
 * stays after a look-and-feel switch.
 */
package bch.mics.updater;

import javax.swing.JCheckBox;
import javax.swing.UIManager;

class SmallCheckBox extends JCheckBox
{
	final MicsUpdater updater;

	SmallCheckBox(MicsUpdater updater, String text, boolean selected)
	{
		super(text, selected);
		this.updater = updater;
	}
	@Override public void updateUI()
	{
		super.updateUI();
		setFont(UIManager.getFont("smallFont"));
	}
}
