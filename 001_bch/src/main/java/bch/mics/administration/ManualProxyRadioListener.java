/*
 * Runs when the manual radio is chosen and re-applies the proxy panel's enabling rule: host, port
 * and the auth box follow the manual radio, while username and password need both manual mode and
 * a checked auth box.
 */
package bch.mics.administration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ManualProxyRadioListener  implements ActionListener {

	final ProxySettingsPanel proxyPanel;

	ManualProxyRadioListener(ProxySettingsPanel proxyPanel) {
		this.proxyPanel = proxyPanel;
	}

	public void actionPerformed( ActionEvent e ){
		proxyPanel.hostField.setEnabled(proxyPanel.manualProxyRadio.isSelected());
		proxyPanel.portField.setEnabled(proxyPanel.manualProxyRadio.isSelected());
		proxyPanel.authCheckBox.setEnabled(proxyPanel.manualProxyRadio.isSelected());
		// Both conditions are required, so choosing manual with auth unchecked still leaves the
		// credentials disabled.
		proxyPanel.usernameField.setEnabled(proxyPanel.authCheckBox.isSelected() && proxyPanel.manualProxyRadio.isSelected());
		proxyPanel.passwordField.setEnabled(proxyPanel.authCheckBox.isSelected() && proxyPanel.manualProxyRadio.isSelected());
	}	

}
