package bch.mics.administration;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Shows the security note when the label is clicked
 */
class SecurityNoteMouseAdapter extends MouseAdapter {
	final ProxySettingsPanel proxyPanel;
	SecurityNoteMouseAdapter(ProxySettingsPanel proxyPanel) {
		this.proxyPanel = proxyPanel;
	}
	/**
	 * Any click opens the note, even while the label shows no text.
	 */
	public void mouseClicked( MouseEvent e ){
		super.mouseClicked( e );
		proxyPanel.showSecurityNote();
	}
}
