/*
 * Copies an EmailConfig into the widgets of a loader's panel. ConfigLoader schedules it through
 * SwingUtilities.invokeLater, so the widgets change on the event dispatch thread.
 */
package bch.mics.email.ui;

import bch.mics.config.EmailConfig;

class ConfigApplyTask implements Runnable {
	final EmailConfig config;
	final ConfigLoader loader;

	ConfigApplyTask(ConfigLoader loader, EmailConfig config) {
		this.loader = loader;
		this.config = config;
	}

	@Override
	public void run() {
		loader.panel.hostField.setText(config.host);
		loader.panel.senderField.setText(config.sender);
		loader.panel.recipientsField.setText(config.recipients);
		loader.panel.usernameField.setText(config.username);
		loader.panel.passwordField.setText(config.password);
		// Authentication shows as enabled exactly when a username is present, and None is selected
		// only when neither SSL nor TLS is set.
		loader.panel.authCheckBox.setSelected(config.username.length() > 0);
		loader.panel.portField.setText(""+config.port);
		loader.panel.noneRadio.setSelected(!config.ssl && !config.tls);
		loader.panel.sslRadio.setSelected(config.ssl);
		loader.panel.tlsRadio.setSelected(config.tls);
	}
}
