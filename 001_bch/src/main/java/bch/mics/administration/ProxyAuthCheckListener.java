/*
 * Enables or disables the proxy credential fields with the authentication checkbox and shows or
 * hides the security note to match.
 */
package bch.mics.administration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ProxyAuthCheckListener implements ActionListener {

	final ProxySettingsPanel proxyPanel;

	ProxyAuthCheckListener(ProxySettingsPanel proxyPanel) {
		this.proxyPanel = proxyPanel;
	}

	public void actionPerformed( ActionEvent e ){
		if( proxyPanel.authCheckBox.isSelected()){
			proxyPanel.usernameField.setEnabled( true );
			proxyPanel.passwordField.setEnabled( true );
			proxyPanel.updateSecurityNote( true );
		}else{
			// Unchecking clears username and password before disabling them, so the next
			// saveSettings stores them as empty.
			proxyPanel.usernameField.setText( "" );
			proxyPanel.passwordField.setText( "" );
			proxyPanel.usernameField.setEnabled( false );
			proxyPanel.passwordField.setEnabled( false );
			proxyPanel.updateSecurityNote( false );
		}
	}
	
}
