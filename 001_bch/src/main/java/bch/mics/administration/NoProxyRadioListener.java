/*
 * Runs when the no-proxy radio is chosen and re-evaluates enabling from the manual radio's state.
 * The button group has deselected that radio by then, so host, port, auth box and both credential
 * fields end up disabled.
 */
package bch.mics.administration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NoProxyRadioListener  implements ActionListener {

	final ProxySettingsPanel proxyPanel;
	
	NoProxyRadioListener(ProxySettingsPanel proxyPanel) {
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
