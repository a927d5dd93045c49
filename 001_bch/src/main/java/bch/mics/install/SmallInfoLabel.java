/*
 * JLabel that sets its font to UIManager's smallFont again each time updateUI runs, including
 * during construction.
 */
package bch.mics.install;

import javax.swing.JLabel;
import javax.swing.UIManager;

class SmallInfoLabel extends JLabel
{
	final DataSourcePage ow;

	SmallInfoLabel(DataSourcePage ow, String text)
	{
		super(text);
		this.ow = ow;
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
