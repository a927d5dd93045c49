package bch.mics.monitoringunits.refill;

import javax.swing.JCheckBox;
import javax.swing.UIManager;

class FullLevelCheckBox extends JCheckBox {
	
	final NitrogenLevelRefillDialog dialog;
	
	FullLevelCheckBox(NitrogenLevelRefillDialog ndialog, String label, boolean checked) {
		super(label, checked);
		
		dialog = ndialog;
	}
	
	/**
	 * The JCheckBox constructor already calls this before dialog is assigned, so it must not use
	 * dialog.
	 */
	@Override
	public void updateUI()
	{
		// re-apply the small font whenever the UI is refreshed
		super.updateUI();
		setFont(UIManager.getFont("smallFont"));
	}
}
