/*
 * Builds and runs a modeless, always-on-top Swing dialog for viewing and editing the MICS SMTP
 * settings held in a MicsConfig. The constructor lays out the form, wires small listener classes
 * from this package to its buttons and fields, queues LoadSettingsTask to fill the fields from
 * settings.getMailSettings(), and shows the window at once. The form starts read-only; the editing
 * flag, flipped through SaveToggleListener, drives updateEnabledState. saveSettings validates the
 * fields before writing the MICS_SMTP* properties and calling onConfigChanged. sendTestMail works
 * from the unsaved field values, and close disposes the window and notifies the optional window
 * listener.
 */
package bch.mics.config;

import bch.mics.MicsSupport;
import bch.mics.app.MicsApp;
import bch.utility.resources.ResourceLoader;
import bch.utility.common.MailSender;
import bch.utility.email.EmailValidator;
import bch.utility.swing.ComponentFactory;
import bch.utility.swing.FormLayout;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.io.IOException;
import java.util.Date;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

/**
 * The per-MICS mail configuration dialog.
 *
 * Implemented as a modeless, always-on-top window.
 */

public class MailConfigDialog extends JDialog {

    // the sender address and the outgoing server host

    final JTextField senderField = new JTextField(15);

    /**
     * A blank host makes sendTestMail stop with an error, and saveSettings accepts it only after
     * the user confirms that mail will be disabled.
     */
    final JTextField smtpHostField = new JTextField(15);

    // SMTP authentication, to allow sending via SMTP

    final JCheckBox authCheckBox = new JCheckBox("", false);

    /**
     * Enabled only while editing with authCheckBox selected; its trimmed text is saved or used for
     * sending only when that box is checked.
     */
    final JTextField usernameField = new JTextField(15);

    /**
     * Cleared when authentication is switched off. saveSettings stores an empty password in that
     * case, and otherwise passes the field content through MailSender.protectText.
     */
    final JPasswordField passwordField = new JPasswordField(15);

    /**
     * Shows text and an icon only while authentication is selected, and a click on it opens
     * showSecurityNote. It is assigned in the constructor because createSecurityNoteLabel builds
     * it.
     */
    final private JLabel securityNoteLabel;

    // preferences regarding connecting via SMTP

    final JTextField portField = new JTextField(4);

    /**
     * The three encryption radios share one ButtonGroup, so at most one is selected. Picking one
     * also overwrites portField with that mode's port number.
     */
    final JRadioButton noneRadio = new JRadioButton("None");

    final JRadioButton sslRadio = new JRadioButton("SSL (SMTPS)");

    final JRadioButton tlsRadio = new JRadioButton("TLS (STARTTLS)");

    /**
     * Shared mode flag, where false means a read-only view. Only SaveToggleListener changes it, by
     * copying the toggle's selection; updateEnabledState, LoadSettingsTask and the protocol
     * listeners read it. These fields are package-private because those listener classes reach
     * into them.
     */
    boolean editing = false;

    /**
     * Serves as both the Edit and the Save Back button. Its selected state mirrors editing, and
     * SaveToggleListener reselects it to stay in edit mode when a save is declined or fails.
     */
    final JToggleButton editToggle = new JToggleButton();

    final private JButton closeButton = new JButton("Close", ResourceLoader.getInstance()
            .getIcon("bch/mics/pics/cancel.gif"));

    final private JButton testButton = new JButton("Test EMail", ResourceLoader
            .getInstance().getIcon("bch/mics/pics/sendmail.gif"));

    /**
     * Opens selectProtocolPreference. It is enabled only while editing with SSL or TLS selected;
     * updateEnabledState, LoadSettingsTask and each radio listener recompute this rule separately,
     * so all of them must change together.
     */
    final JButton protocolButton =
            ComponentFactory.createSmallButton( "",
                                     (Icon) ResourceLoader.getInstance()
                                            .getIcon("bch/mics/pics/process2.png"));

    /**
     * Source of the mail settings and of MICS_SMTP_SSL_PROTOCOLS, and the target of every property
     * that saveSettings and selectProtocolPreference write.
     */
    private final MicsConfig settings;

    /**
     * May be null. close calls its windowClosed with a null event, so the listener must not rely
     * on the argument.
     */
    private final WindowAdapter windowListener;

    /**
     * Builds the form, fills it and makes the dialog visible before returning, so constructing an
     * instance is enough to open it.
     */
    public MailConfigDialog(WindowAdapter windowListener,
                            MicsConfig settings) {
        // Modeless (false) with the main frame as owner, so the rest of the application stays
        // usable while the dialog is open.
        super(MicsSupport.findMainFrame(), "MICS EMail Configuration", false);
        this.windowListener = windowListener;
        setAlwaysOnTop(true);
        this.settings = settings;

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(ComponentFactory.createHtmlPane("<html><body" +
                               " style=\"font-family: arial; font-size: " +
                               "12;\"><b>MICS EMail Configuration</b><br/>" +
                               "</body></html>"), BorderLayout.NORTH);

        JPanel configForm = new JPanel();
        configForm.setOpaque(false);
        // The calls below add cells in label and input pairs for the two-column form, and addTitle
        // starts each section.
        FormLayout form = new FormLayout(2, configForm);
        form.addSpacer();
        form.addComponent(ComponentFactory
                .createSmallLabel("Outgoing Server (SMTP)"));
        form.addComponent(smtpHostField);
        form.addComponent(ComponentFactory.createSmallLabel("SMTP Port"));
        form.addComponent(portField);
        form.addComponent(ComponentFactory.createSmallLabel
                                                        ("Sender EMail"));
        form.addComponent(senderField);
        form.addTitle("Authentication (optional)");
        form.addComponent(ComponentFactory.createSmallLabel
                                                    ("Enable Authentication"));
        form.addComponent(authCheckBox);
        form.addComponent(ComponentFactory.createSmallLabel
                                                    ("Username"));
        form.addComponent(usernameField);
        form.addComponent(ComponentFactory.createSmallLabel
                                                    ("Password"));
        form.addComponent(passwordField);
        form.addComponent(Box.createHorizontalGlue());
        // Must exist before updateSecurityNote runs, because both updateEnabledState and
        // LoadSettingsTask call it.
        securityNoteLabel = createSecurityNoteLabel();
        form.addComponent(securityNoteLabel);
        form.addTitle("Encryption");
        form.addComponent(ComponentFactory.createSmallLabel("Type"));
        form.addComponent(noneRadio);
        // The empty labels fill the label cell so that the SSL and TLS radios line up under None.
        form.addLabel("");
        form.addComponent(sslRadio);
        form.addLabel("");
        form.addComponent(tlsRadio);
        form.addPaddedSpacer(3);
        form.addLabel("");
        protocolButton.setMargin(new Insets(0, 0, 0, 0));
        protocolButton.setFocusPainted(false);
        protocolButton.setToolTipText
                                    ("ajdust preference for SSL/TLS protocol "+
                                     "usage (expert mode)");
        protocolButton.addActionListener(new ProtocolPreferenceListener(this));
        // Wraps the button with its italic caption in one panel so that both occupy a single form
        // cell.
        JPanel buttonPanel = ComponentFactory.wrapComponent(protocolButton);
        buttonPanel.add(ComponentFactory.createItalicLabel
                                                      (" protocol preference"));
        form.addComponent(buttonPanel);
        form.addFiller();

        {   // set up radio button behavior (select only one at a
            // time)

            ButtonGroup group = new ButtonGroup();
            group.add(noneRadio);
            group.add(sslRadio);
            group.add(tlsRadio);
        }

        // set the default port and the protocol button state, depending on
        // selected encryption

        noneRadio.addActionListener(new NoneProtocolListener(this));
        // Each radio listener rewrites the port and re-evaluates protocolButton, so selecting a
        // radio replaces any custom port typed earlier.
        sslRadio.addActionListener(new SslProtocolListener(this));
        tlsRadio.addActionListener(new StarttlsProtocolListener(this));

        // Unchecking the box clears and disables the credential fields; checking it enables them
        // again.
        authCheckBox.addActionListener(new AuthToggleListener(this));

        // finally add config form to dialog

        ((JComponent) getContentPane()).setBorder(BorderFactory
                                                     .createEmptyBorder(3,
                                                                        3,
                                                                        3,
                                                                        3));
        getContentPane().add(configForm, BorderLayout.CENTER);
        // createButtonPanel also connects the toggle to SaveToggleListener, the test button to
        // TestMailListener and Close to CloseListener.
        getContentPane().add(createButtonPanel(), BorderLayout.SOUTH);

        // prefill the form with values from settings

        loadSettings(settings);

        // If the constructor runs on the event thread, this runs before the queued
        // LoadSettingsTask, with the checkbox still unticked. The task then sets the note and the
        // protocol button itself.
        updateEnabledState();
        setSize(500, 530);
        setLocationRelativeTo(MicsSupport.findMainFrame());
        // setVisible(true) on a modeless dialog returns at once, so the constructor finishes with
        // the window already open.
        setVisible(true);
    }

    /**
     * selects/changes protocol preferences for mail sending
     */
    final void selectProtocolPreference() {
        // Chosen from the list, this entry is saved as an empty string.
        String defaultValue = "<no preference>";
        String property =
                settings.getProperty("MICS_SMTP_SSL_PROTOCOLS",
                                     "TLSv1.2 TLSv1.1 TLSv1");
        // The TreeSet sorts the choices and drops the stored value when it equals a fixed entry.
        // "<no preference>" is listed first because '<' sorts before 'T'.
        Set<String> preferences = new TreeSet<>();
        preferences.add(property);
        preferences.add("TLSv1.2");
        preferences.add("TLSv1.2 TLSv1.1 TLSv1");
        preferences.add(defaultValue);
        // Opens with the current value preselected. A null result means the user cancelled, and
        // nothing is stored.
        String result = (String) JOptionPane
                .showInputDialog(this,
                                 "Select protocol preference",
                                 "SSL/TLS Protocol Preference",
                                 JOptionPane.PLAIN_MESSAGE,
                                 ResourceLoader.getInstance().getIcon("bch/mics/pics/process2.png"),
                                 preferences.toArray(new String[preferences
                                                              .size()]),
                                 property);
        if (result != null) {
            // The choice goes straight into settings, separate from Save Back, and a later
            // saveSettings reads it back and writes it again.
            result = defaultValue.equalsIgnoreCase(result)
                     ? ""
                     : result;
            settings.setProperty("MICS_SMTP_SSL_PROTOCOLS", result);
        }
    }

    /**
     * Shows or hides the "note" that is presented when SMTP authentication
     * is enabled.
     *
     * @param authenticationActive <code>true</code> if the authentication checkbox is selected.
     */
    final void updateSecurityNote(boolean authenticationActive) {
        // The tooltip is set even when the note is hidden. With empty text and no icon the label
        // shows nothing, and its opacity follows the same flag, so the background paints only
        // while the note is shown.
        securityNoteLabel.setToolTipText("Click for details...");
        securityNoteLabel.setText(authenticationActive
                                  ? "Security Note"
                                  : "");
        securityNoteLabel.setIcon(authenticationActive
                                  ? ResourceLoader.getInstance().getIcon("bch/mics/pics/info.png")
                                  : null);
        securityNoteLabel.setOpaque(authenticationActive);
    }

    /**
     * Starts empty and is filled by updateSecurityNote. Clicks go to SecurityNoteMouseListener,
     * which calls showSecurityNote.
     */
    private JLabel createSecurityNoteLabel() {
        JLabel res = ComponentFactory.createSmallLabel("");
        res.addMouseListener(new SecurityNoteMouseListener(this));
        return res;
    }

    /**
     * Shows a "security notice" regarding storing the password in the MICS
     * configuration, to inform the user.
     */
    final void showSecurityNote() {
        // A modal message. saveSettings also shows it on every save with authentication enabled,
        // once the username check has passed.
        JOptionPane
            .showMessageDialog(this,
                               ComponentFactory
                                   .createHtmlPane("<html><body style=\"font-family: arial; font-size: 12;\"><b>Security Note:</b><br/>"
                                               + "With SMTP authentication activated, the password will be stored in the configuration file\n"
                                               + "<br/>of MICS, <i>which does not provide high security</i>.\n"
                                               + "<br/><br/>If you decide to use this feature, it is recommended to use a designated email account\n"
                                               + "<br/>for MICS, instead of using your personal account credentials.</body></html>"),
                               "Store SMTP Credentials",
                               JOptionPane.PLAIN_MESSAGE,
                               ResourceLoader.getInstance().getIcon("bch/mics/pics/info.png"));
    }

    /**
     * Recomputes every control from editing. The inputs follow the flag, the credential fields
     * also need authCheckBox, protocolButton also needs SSL or TLS, and the toggle's text, icon
     * and tooltip name the action its next click takes. Call this after any change to editing.
     */
    final void updateEnabledState() {
        boolean fieldsEnabled = editing;
        smtpHostField.setEnabled(fieldsEnabled);
        senderField.setEnabled(fieldsEnabled);
        authCheckBox.setEnabled(fieldsEnabled);
        // Refreshes the note from the checkbox so it matches even when the checkbox state was set
        // elsewhere.
        updateSecurityNote(authCheckBox.isSelected());
        usernameField.setEnabled(fieldsEnabled && authCheckBox.isSelected());
        passwordField.setEnabled(fieldsEnabled && authCheckBox.isSelected());
        portField.setEnabled(fieldsEnabled);
        noneRadio.setEnabled(fieldsEnabled);
        sslRadio.setEnabled(fieldsEnabled);
        tlsRadio.setEnabled(fieldsEnabled);
        protocolButton.setEnabled(editing
                                  && (sslRadio.isSelected()
                                      || tlsRadio.isSelected()));
        editToggle.setText(editing
                           ? "Save Back"
                           : "Edit Configuration");
        editToggle.setIcon(editing
                           ? ResourceLoader.getInstance().getIcon("bch/mics/pics/importsmall.gif")
                           : ResourceLoader.getInstance().getIcon("bch/mics/pics/change.gif"));
        // Keeps the toggle selection in step with editing, which SaveToggleListener reads back on
        // the next click.
        editToggle.setSelected(editing);
        editToggle
            .setToolTipText(editing
                            ? "save the changed MICS email configuration"
                            : "change the MICS email configuration");
    }

    /**
     * Reads the mail settings now but fills the fields later on the event thread through
     * LoadSettingsTask.
     */
    private void loadSettings(MicsConfig settings) {
        EmailConfig mailSettings = settings.getMailSettings();
        SwingUtilities.invokeLater(new LoadSettingsTask(this, mailSettings));
    }

    /**
     * Uses the current, possibly unsaved, field values, except the protocol list, which comes from
     * settings. It stops with an error dialog on a blank host, a non-numeric port or a failed
     * send, and silently when the recipient prompt is cancelled.
     */
    final void sendTestMail() {
        if (smtpHostField.getText().trim().length() == 0) {
            JOptionPane
                .showMessageDialog(this,
                                   "ERROR: no smtp host given (on the settings page)",
                                   "No SMTP host given",
                                   JOptionPane.ERROR_MESSAGE);
            return;
        }
        // The prompt is prefilled with the sender address. Null means cancel, while an empty entry
        // is passed on as the recipient.
        final String result = JOptionPane
                                  .showInputDialog(this,
                                                   "Who should receive the test message ?\n"
                                                           + "If possible, try another person than the sender.",
                                                   senderField.getText().trim());
        if (result == null) {
            return; // cancelled
        }

        // A blank port falls back to 25. Text such as "25a" or a number outside the int range
        // makes parseInt throw, which ends the method here.
        int port = 25;
        try {
            if (portField.getText().trim().length() > 0) {
                port = Integer.parseInt(portField.getText().trim());
            }
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this,
                                          "ERROR: port is not a number: '"
                                                  + portField.getText() + "'",
                                          "Bad port", JOptionPane.ERROR_MESSAGE);
            return;
        }
        try {
            // send a mail !
            final boolean isSsl = sslRadio.isSelected();
            final boolean isTls = tlsRadio.isSelected();
            // Authentication counts as off when the checkbox is clear, and the message body then
            // reports "none" for the empty username.
            final String username = authCheckBox.isSelected()
                                    ? usernameField.getText()
                                      .trim()
                                    : "";
            final String protocol = settings
                .getProperty("MICS_SMTP_SSL_PROTOCOLS",
                             "TLSv1.2 TLSv1.1 TLSv1");
            // The HTML body lists the host, port, authentication and encryption used, so the
            // recipient can see which settings delivered it.
            StringBuilder msgText = new StringBuilder();
            msgText.append("<html><font face=\"Arial\"><h1>MICS Test Mail</h1><br/>");
            msgText.append("<h2>Magnet: " + MicsApp.getInstance().getMagnetName()
                                   + "</h2><br/>");
            msgText.append("Sent: " + new Date() + "<br/>");
            msgText.append("Sender: " + senderField.getText() + "<br/><hr/><br/>");
            msgText.append("SMTP Host: " + smtpHostField.getText() + "<br/>");
            msgText.append("Port: " + port + "<br/>");
            msgText.append("Authentication: "
                                   + (username.length() == 0
                                      ? "none"
                                      : ("yes (" + username + ")"))
                                   + "<br/>");
            msgText.append("SMTPS: " + isSsl + "<br/>");
            msgText.append("STARTTLS: " + isTls + "</font></html>");
            // Any exception from this call leads to the failure dialog below, so the success
            // message appears only when sendMail returns normally.
            MailSender.sendMail(MicsSupport.getHostName2(),
                                "MICS Test Mail",
                                msgText.toString(),
                                senderField.getText(),
                                result,
                                smtpHostField.getText(),
                                port,
                                username,
                                new String(passwordField.getPassword()),
                                isSsl,
                                isTls,
                                protocol);
        } catch (Exception ex) {
            JOptionPane
                .showMessageDialog(this,
                                   "Send mail failed:\n\n" + ex.getMessage()
                                           + "\n\nSee MICS logfile for details.",
                                   "Send Mail Failed",
                                   JOptionPane.ERROR_MESSAGE);
            return;
        }
        JOptionPane.showMessageDialog(this,
                                      "The mail was sent. Please check your inbox.",
                                      "Mail Sent",
                                      JOptionPane.INFORMATION_MESSAGE);
        return;
    }

    /**
     * Builds the lower button panel and connects the edit toggle, test and close buttons to their
     * listeners.
     */
    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel();
        FormLayout form = new FormLayout(3, buttonPanel);
        form.setAnchor(2, 13);
        editToggle.setMargin(new Insets(1, 1, 1, 1));
        form.addComponent(editToggle);
        editToggle.setToolTipText(
                                  "change the email configuration in MICS");
        form.breakRow();
        form.addComponent(testButton);
        testButton.setToolTipText("send a test email");
        testButton.addActionListener(new TestMailListener(this));
        form.addTitle("");
        // Pins the toggle to 180 by 25 so its size stays put when updateEnabledState swaps its
        // label.
        ComponentFactory.setFixedSize(editToggle, 180, 25);
        ComponentFactory.equalizeButtonSizes(editToggle, testButton);
        closeButton.setMargin(new Insets(1, 1, 1, 1));
        form.addLabel("");
        form.addLabel("");
        form.addComponent(closeButton);
        editToggle.addActionListener(new SaveToggleListener(this));
        closeButton.addActionListener(new CloseListener(this));
        return buttonPanel;
    }

    /**
     * Saves the SMTP settings into MICS configuration.
     *
     * @return boolean <code>true</code> if settings were saved successfully.
     * @throws IOException if saving the settings fails
     */
    final boolean saveSettings() throws IOException {
        // Every check runs before the first setProperty, so a false return leaves settings
        // unchanged. Any exception, including one from the dialogs, is rethrown as an IOException.
        try {
            // A blank port is written back to the field as 25 and saved that way. Other text is
            // saved without a numeric check, so "abc" is stored as it is.
            if (portField.getText().trim().length() == 0) {
                portField.setText("25");
            }
            final String smtpHost = smtpHostField.getText().trim();
            final String smtpPort = portField.getText().trim();
            final String senderMail = senderField.getText().trim();
            final String userName = authCheckBox.isSelected()
                                    ? usernameField.getText().trim()
                                    : "";
            final String password = authCheckBox.isSelected()
                                    ? new String(passwordField.getPassword())
                                    : "";
            final boolean isSsl = sslRadio.isSelected();
            final boolean isTls = tlsRadio.isSelected();
            final String protocol = settings
                .getProperty("MICS_SMTP_SSL_PROTOCOLS",
                             "TLSv1.2 TLSv1.1 TLSv1");
            // With a host, the sender must pass EmailValidator. With no host, the sender is not
            // checked, but the user must confirm disabling mail, and any answer other than Yes
            // aborts the save.
            if (smtpHost.length() > 0) {
                // validate the sender address
                if (!EmailValidator.isValid(senderMail)) {
                    senderField.requestFocusInWindow();
                    senderField.selectAll();
                    JOptionPane
                        .showMessageDialog(this,
                                           "'"
                                                   + senderMail
                                                   + "' is not a valid email address.\n\n"
                                                   + "Please specify a single email address to be used\n"
                                                   + "as sender address in emails sent by MICS.",
                                           "Error", JOptionPane.ERROR_MESSAGE);
                    return false;
                }
            } else if (JOptionPane.showConfirmDialog(this,
                                                     "You did not specify an SMTP server.\n"
                                                             + "This will disable email notifications in MICS.\n\nDo you want to continue?",
                                                     "Disable EMail",
                                                     JOptionPane.YES_NO_OPTION,
                                                     JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION) {
                return false;
            }
            // With authentication on, a username is required, but the password may be empty.
            if (authCheckBox.isSelected()) {
                if (userName.length() == 0) {
                    usernameField.requestFocusInWindow();
                    usernameField.selectAll();
                    JOptionPane
                        .showMessageDialog(this,
                                           "A username is required, if you want to use SMTP authentication.",
                                           "Error", JOptionPane.ERROR_MESSAGE);
                    return false;
                }
                // Only informs the user; saving continues once the note is dismissed.
                showSecurityNote();
            }
            // With authentication unchecked, empty username and password values are saved, which
            // replaces any stored credentials.
            settings.setProperty("MICS_SMTP", smtpHost);
            settings.setProperty("MICS_SMTP_PORT", smtpPort);
            settings.setProperty("MICS_SENDERMAIL", senderMail);
            settings.setProperty("MICS_SMTP_USERNAME", userName);
            settings.setProperty("MICS_SMTP_PASSWORD_ENC",
                                 MailSender.protectText(password));
            settings.setProperty("MICS_SMTP_USE_SSL", ""+isSsl);
            settings.setProperty("MICS_SMTP_USE_TLS", ""+isTls);
            // Writes back the value read above, which selectProtocolPreference may have changed
            // earlier.
            settings.setProperty("MICS_SMTP_SSL_PROTOCOLS", protocol);
            // Called once, after every property has been written, so it sees the complete new
            // configuration.
            settings.onConfigChanged();
            return true;
        } catch (Exception ex) {
            throw new IOException(ex);
        }
    }

    /**
     * Closes the MICS mail configuration dialog.
     */
    final void close() {
        // Reached from the Close button and also after a successful save through
        // SaveToggleListener.
        setVisible(false);
        dispose();
        if (windowListener != null) {
            windowListener.windowClosed(null);
        }
    }
}
