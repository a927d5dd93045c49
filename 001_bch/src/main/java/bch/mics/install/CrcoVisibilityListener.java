/*
 * Shows the CRCO IP label, IP field and test button only while the combo's selected item is
 * MonitoringUnit.CRCO, and hides them otherwise.
 */
package bch.mics.install;

import bch.mics.monitoringunits.units.MonitoringUnit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CrcoVisibilityListener implements ActionListener
{
	final SystemOptionsPanel panel;

	CrcoVisibilityListener(SystemOptionsPanel panel)
	{
		this.panel = panel;
	}

	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Compared by identity, so only that exact constant counts as a match.
		boolean crcoEnabled = panel.bsnlTypeCombo.getSelectedItem() == MonitoringUnit.CRCO;
		panel.crcoIpLabel.setVisible(crcoEnabled);
		panel.crcoIpField.setVisible(crcoEnabled);
		panel.testButton.setVisible(crcoEnabled);
	}
}
