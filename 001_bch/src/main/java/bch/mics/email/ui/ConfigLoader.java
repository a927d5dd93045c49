/*
 * Background thread that gets the e-mail configuration for a panel, either the one passed in or
 * one read from the panel's JAC device, and hands it to the event dispatch thread. Success
 * schedules ConfigApplyTask. A failed read is logged and schedules ErrorDialogTask instead, which
 * closes the dialog.
 */
package bch.mics.email.ui;

import bch.mics.MicsSupport;
import bch.mics.config.EmailConfig;

import javax.swing.SwingUtilities;

class ConfigLoader extends Thread {
	final EmailConfig config;
	final EmailConfigPanel panel;

	ConfigLoader(EmailConfigDialog dialog, EmailConfig config, EmailConfigPanel panel) {
		this.config = config;
		this.panel = panel;
		this.dialog = dialog;
	}

	final EmailConfigDialog dialog;

	@Override
	public void run() {
		super.run();

		final EmailConfig config;

		if (this.config != null) {
			config = this.config;
		} else {
			try {
				config = panel.device.readEmailConfig();
			} catch (Exception e) {
				MicsSupport.log("Error retrieving email configuration from JAC "+panel.device.getSystemType().name()+": "+e.getMessage());
				e.printStackTrace();
				SwingUtilities.invokeLater(new ErrorDialogTask(this, e));
				return;
			}
		}
		SwingUtilities.invokeLater(new ConfigApplyTask(this, config));
	}

}
