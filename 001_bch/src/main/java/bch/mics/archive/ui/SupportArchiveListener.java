/*
 * Action listener for the System Status button that starts the support archive flow on the owning
 * support panel.
 */
package bch.mics.archive.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SupportArchiveListener implements ActionListener {
	final SupportPanel panel;

	SupportArchiveListener(SupportPanel panel) {
		this.panel= panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		this.panel.sendArchive();
	}
}
