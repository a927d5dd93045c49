/*
 * Runs when the system-settings radio is chosen and re-applies the enabling rule. With the manual
 * radio deselected by the button group, host, port, auth box and both credential fields all end up
 * disabled.
 */
package bch.mics.administration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SystemProxyRadioListener  implements ActionListener {

	final ProxySettingsPanel proxyPanel;

	SystemProxyRadioListener(ProxySettingsPanel proxyPanel) {
		this.proxyPanel = proxyPanel;
	}

	public void actionPerformed( ActionEvent e ){
		proxyPanel.hostField.setEnabled(proxyPanel.manualProxyRadio.isSelected());
		proxyPanel.portField.setEnabled(proxyPanel.manualProxyRadio.isSelected());
		proxyPanel.authCheckBox.setEnabled(proxyPanel.manualProxyRadio.isSelected());
		// The auth condition is evaluated, but the manual check alone already disables the
		// credentials here.
		proxyPanel.usernameField.setEnabled(proxyPanel.authCheckBox.isSelected() && proxyPanel.manualProxyRadio.isSelected());
		proxyPanel.passwordField.setEnabled(proxyPanel.authCheckBox.isSelected() && proxyPanel.manualProxyRadio.isSelected());
	}	

}
