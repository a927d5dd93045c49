/*
 * Holds the Swing widgets that edit one JAC device's SMTP settings, together with that device and
 * the owning dialog. Other classes in the package use these package-private fields directly:
 * ConfigApplyTask fills them and WriteConfigListener validates them and enables or disables them.
 * save turns their contents into an EmailConfig written to the device, and copyFrom duplicates
 * another panel's values so the same settings can go to several devices.
 */
package bch.mics.email.ui;

import bch.mics.app.MicsApp;
import bch.mics.config.EmailConfig;
import bch.utility.resources.ResourceLoader;

import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

/**
* Container for e-mail configuration information for one JAC device. This class provides a
* GUI for editing the actual JAC e-mail configuration and for testing, whether it is
* possible to send an e-mail from that JAC device.
*
*/
class EmailConfigPanel {
	final JTextField     hostField;
	final JTextField     senderField;
	final JTextField     recipientsField;
	final JCheckBox      authCheckBox;
	final JTextField     usernameField;
	final JPasswordField passwordField;
	final JTextField     portField;
	final JRadioButton   noneRadio;
	final JRadioButton   sslRadio;
	final JRadioButton   tlsRadio;

	final JToggleButton editToggle;
	final JButton       testButton;
	final JacConnection device;
	final EmailConfigDialog dialog;

	/**
	 * The numeric arguments set each text field's preferred column width. The edit toggle starts
	 * without text; WriteConfigListener sets its label and icon.
	 */
	public EmailConfigPanel(EmailConfigDialog dialog, JacConnection device) {
		this.dialog = dialog;

		this.hostField = new JTextField(12);
		this.senderField = new JTextField(12);
		this.recipientsField = new JTextField(28);
		this.authCheckBox = new JCheckBox("");
		this.authCheckBox.setSelected(false);
		this.usernameField = new JTextField(12);
		this.passwordField = new JPasswordField(12);
		this.portField = new JTextField(4);
		this.noneRadio = new JRadioButton("None");
		this.sslRadio = new JRadioButton("SSL");
		this.tlsRadio = new JRadioButton("TLS");
		this.editToggle = new JToggleButton();
		this.testButton = new JButton("Test EMail", ResourceLoader.getInstance().getIcon("bch/mics/pics/sendmail.gif"));
		this.device = device;
	}

	/**
	 * The auth checkbox follows the source's username text rather than its checkbox, so a username
	 * left in the source field enables auth here.
	 */
	void copyFrom(EmailConfigPanel panel) {
		hostField.setText(panel.hostField.getText());
		senderField.setText(panel.senderField.getText());
		recipientsField.setText(panel.recipientsField.getText());
		usernameField.setText(panel.usernameField.getText());
		passwordField.setText(new String(panel.passwordField.getPassword()));
		authCheckBox.setSelected(panel.usernameField.getText().length() > 0);
		portField.setText(""+panel.portField.getText());
		noneRadio.setSelected(panel.noneRadio.isSelected());
		sslRadio.setSelected(panel.sslRadio.isSelected());
		tlsRadio.setSelected(panel.tlsRadio.isSelected());
	}

	void save() throws IOException {
		// Write the e-mail configuration back to the JAC device of this panel
		try {
			String host=hostField.getText().trim();
			String sender=senderField.getText().trim();
			String recipients=recipientsField.getText().trim();
			// With authentication unchecked, the username and password are sent empty whatever the
			// fields hold.
			String username=authCheckBox.isSelected() ? usernameField.getText().trim() : "";
			String password=authCheckBox.isSelected() ? new String(passwordField.getPassword()) : "";
			// A port that is not an integer throws NumberFormatException, which is not wrapped.
			// WriteConfigListener fills an empty port with 25 before saving.
			int port=Integer.parseInt(portField.getText().trim());
			boolean ssl= sslRadio.isSelected();
			boolean tls= tlsRadio.isSelected();

			// The protocol list defaults to a space-separated list of TLS versions.
			String protocols = MicsApp.getInstance().getConfig().getProperty("MICS_SMTP_SSL_PROTOCOLS", "TLSv1.2 TLSv1.1 TLSv1");
			EmailConfig emailConfig = new EmailConfig(host, sender, recipients, username, password, port, ssl, tls, protocols);

			device.writeEmailConfig(emailConfig);

		} catch (SmtpConfigException e1) {
			throw new IOException(e1);
		} catch (JacConfigException e1) {
			throw new IOException(e1);
		}
	}
}
