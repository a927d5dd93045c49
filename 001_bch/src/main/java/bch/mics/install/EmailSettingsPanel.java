/*
 * Provides the e-mail page of the install wizard: createPanel builds a form of SMTP server,
 * sender, recipients and support address fields filled from GlobalState, and finishStep validates
 * them and writes them back to GlobalState and its mainProperties. A small button beside the SMTP
 * field opens a modal dialog, showAdvancedSettings, for username, protected password, port and
 * SSL/TLS mode; that dialog writes its own GlobalState values only when it is confirmed. Listener
 * classes in the same package reach into this panel through its package-visible fields and
 * methods.
 */
package bch.mics.install;

import bch.mics.MicsSupport;
import bch.mics.app.MicsApp;
import bch.utility.common.MailSender;
import bch.utility.email.EmailValidator;
import bch.utility.swing.ComponentFactory;
import bch.utility.swing.DialogButtonPanel;
import bch.utility.swing.FormLayout;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * The email settings page of the email wizard step.
 *
 */
public class EmailSettingsPanel implements InstallStep
{

    /**
     * Returned by getBorderTitle and getTabTitle; both hold the same text.
     */
    private final String titleText = "EMail Settings";
    private final String tabName = "EMail Settings";

    /**
     * Set in createPanel when ALE_param or ERR_param already has a value; while true, the
     * recipients row stays hidden and finishStep neither requires nor stores recipients.
     */
    private boolean hasProgrammaticRecipients = false;
    private final JTextField recipientsField = new JTextField("", 35);
    private final JLabel recipientsLabel = new JLabel("EMail recipient(s)");
    private final JLabel recipientsHintLabel = new JLabel("separated with semicolon ;");

    private final JTextField supportEmailField = new JTextField("", 20);
    private final JLabel supportEmailLabel = new JLabel("Support email");
    private final JLabel supportEmailHintLabel = new JLabel("address of local Acme service representative");

    /**
     * Package-visible so AdvancedSettingsListener can read the current server and sender text at
     * the moment the advanced dialog is opened.
     */
    final JTextField smtpServerField = new JTextField("", 20);
    final JTextField senderEmailField = new JTextField("", 20);

    //==================================================================================================================

    @Override
    public JComponent createPanel(JFrame installFrame)
    {
        // Builds the form and fills it from the GlobalState e-mail values. This must run
        // before finishStep, which reads these fields and the recipients flag set here.
        JPanel panel = new JPanel();
        panel.setBorder(new TitledBorder("EMail Settings"));

        FormLayout form = new FormLayout(2, panel);

        form.addPaddedSpacer(2);

        form.addLabel("SMTP server");
        smtpServerField.setToolTipText("the IP address of the SMTP server (outgoing mail server)");
        // Fixing the minimum to the preferred size keeps the field at its column width instead of
        // collapsing when the form gets less space than it prefers.
        smtpServerField.setMinimumSize(smtpServerField.getPreferredSize());

        // Icon-only button; its listener gets the install frame so the advanced dialog is owned by
        // it.
        JButton advancedButton = ComponentFactory.createButton("", MicsApp.loadIcon("bch/mics/pics/process.png"));
        advancedButton.setMargin(new Insets(0, 0, 0, 0));
        advancedButton.setFocusPainted(false);
        advancedButton.setToolTipText("advanced mail settings (SMTP-Auth and SSL/TLS)");
        advancedButton.addActionListener(new AdvancedSettingsListener(this, installFrame));
        JPanel smtpPanel = ComponentFactory.wrapComponent(smtpServerField);
        smtpPanel.add(advancedButton);

        form.addComponent(smtpPanel);
        // The empty label fills the label column so the hint lines up under the field above.
        form.addLabel("");
        form.addComponent(styleHint(new JLabel("e.g.  mail.yourdomain.com")));

        form.addPaddedSpacer(6);
        form.addLabel("Sender email");
        senderEmailField.setToolTipText("the email address that appears as sender address in emails sent by MICS");
        senderEmailField.setMinimumSize(senderEmailField.getPreferredSize());
        form.addComponent(senderEmailField);
        form.addLabel("");
        form.addComponent(styleHint(new JLabel("appears as sender address in emails sent by MICS")));

        form.addPaddedSpacer(6);
        form.addComponent(this.recipientsLabel);
        recipientsField.setToolTipText("default recipients for emails sent by MICS (errors, alerts)");
        recipientsField.setMinimumSize(recipientsField.getPreferredSize());
        form.addComponent(recipientsField);
        form.addLabel("");
        form.addComponent(styleHint(recipientsHintLabel));

        // Each call refills the fields from GlobalState, replacing whatever text they held.
        smtpServerField.setText(GlobalState.smtpHost);
        senderEmailField.setText(GlobalState.senderMail);
        supportEmailField.setText(GlobalState.supportMail);

        hasProgrammaticRecipients =
                GlobalState.mainProperties.getProperty("ALE_param", "").length() > 0 || GlobalState.mainProperties.getProperty("ERR_param", "")
                        .length() > 0;
        if (hasProgrammaticRecipients)
        {
            recipientsField.setVisible(false);
            recipientsLabel.setVisible(false);
            recipientsHintLabel.setVisible(false);
        }

        form.addPaddedSpacer(20);
        form.addComponent(supportEmailLabel);
        form.addComponent(supportEmailField);
        form.addLabel("");
        form.addComponent(styleHint(supportEmailHintLabel));

        form.addFiller();

        return panel;
    }

    //==================================================================================================================

    private JLabel styleHint(JLabel hint)
    {
        // Shared by every hint label: an 11-point italic dialog font sets hints apart from the
        // field labels.
        hint.setFont(new Font("dialog", Font.ITALIC, 11));
        return hint;
    }

    //==================================================================================================================

    @Override
    public void finishStep(JFrame installFrame, List<String> warnings) throws ConversionException
    {
        // The support address is required and is checked first. Each failed check throws before
        // any setting is written, so a rejected page leaves GlobalState unchanged.
        if (supportEmailField.getText().trim().length() == 0)
        {
            throw new ConversionException("Please specify the email address of the local Acme service representative");
        }

        // Validation uses the trimmed text; on failure focus and selection move to the field so
        // the user can retype at once.
        if (!EmailValidator.isValid(supportEmailField.getText().trim()))
        {
            supportEmailField.requestFocusInWindow();
            supportEmailField.selectAll();
            throw new ConversionException("'" + supportEmailField.getText().trim()
                    + "' is not a valid email address.\n\nPlease specify a single email address of the local Acme service representative.");
        }

        boolean smtpNotSpecified = smtpServerField.getText().trim().length() == 0;
        boolean senderNotSpecified = senderEmailField.getText().trim().length() == 0;
        boolean hasSenderAndSmtp = !smtpNotSpecified && !senderNotSpecified; // if sender is specified but SMTP server not,
                                                                             // sending is not possible

        if (!senderNotSpecified && !EmailValidator.isValid(senderEmailField.getText().trim()))
        {
            // Reached only for a non-empty sender; an empty sender passes the check and is handled
            // by the warning at the end of this method.
            senderEmailField.requestFocusInWindow();
            senderEmailField.selectAll();
            throw new ConversionException("'" + senderEmailField.getText().trim()
                    + "' is not a valid email address.\n\nPlease specify a single email address to be used as sender address in emails sent by MICS.");
        }

        // Recipients are required only when mail can be sent, meaning server and sender are both
        // given, and the recipients row is visible; otherwise an empty list is accepted.
        if (hasSenderAndSmtp && !this.hasProgrammaticRecipients && recipientsField.getText().trim().length() <= 0)
        {
            recipientsField.requestFocus();
            throw new ConversionException("Please specify at least one recipient for MICS alert/error emails");
        }

        if (!hasProgrammaticRecipients)
        {
            // The same trimmed text becomes the default recipient list and, for each of ALE_param
            // and ERR_param that is still empty, that parameter's value with its matching _email
            // flag set to "true"; a non-empty parameter is left as it is.
            String commaSeparatedRecipientList = recipientsField.getText().trim();
            GlobalState.mainProperties.setProperty("JAC_DEFAULT_EMAIL_RECIPIENTS", commaSeparatedRecipientList);

            if ("".equals(GlobalState.mainProperties.getProperty("ALE_param", "")))
            {
                GlobalState.mainProperties.setProperty("ALE_param", commaSeparatedRecipientList);
                GlobalState.mainProperties.setProperty("ALE_email", "true");
            }

            if ("".equals(GlobalState.mainProperties.getProperty("ERR_param", "")))
            {
                GlobalState.mainProperties.setProperty("ERR_param", commaSeparatedRecipientList);
                GlobalState.mainProperties.setProperty("ERR_email", "true");
            }
        }

        // Reached only after every check passed, so the trimmed values are stored together, empty
        // server or sender included.
        GlobalState.senderMail = senderEmailField.getText().trim();
        GlobalState.smtpHost = smtpServerField.getText().trim();
        GlobalState.supportMail = supportEmailField.getText().trim();

        if (!hasSenderAndSmtp)
        {
            warnings.add("You didn't specify valid email settings.\n\n"
                    + "Without a valid SMTP server and sender email address,\n"
                    + "MICS email notifications and alerts won't be working!\n\n" + "Do you want to continue?");
            GlobalState.mainProperties.setProperty("IsN2LiquefierAliveMailActive", "false");
        }
    }

    //==================================================================================================================

    @Override
    public String getBorderTitle()
    {
        return titleText;
    }

    //==================================================================================================================

    @Override
    public String getTabTitle()
    {
        return tabName;
    }

    //==================================================================================================================

    final void showAdvancedSettings(JFrame installFrame, final String smtpServer, String senderEmail)
    {

        // Modal dialog: setVisible(true) below blocks until it is closed, and only then are its
        // fields read back.
        final JDialog dlg = new JDialog(installFrame, "Advanced STMP Settings", true);
        JPanel advancedEmailDlgPanel = new JPanel();
        dlg.add(advancedEmailDlgPanel, BorderLayout.CENTER);

        final FormLayout emailForm = new FormLayout(2, advancedEmailDlgPanel);
        emailForm.breakRow();
        // Full-width note shown above the input fields.
        emailForm.addComponentWithFill(ComponentFactory
                .createHtmlPane("<html><body style=\"font-family: arial; font-size: 12;\"><b>Security Note:</b><br/>"
                        + "With SMTP authentication activated, the password will be stored in the configuration file\n"
                        + "<br/>of MICS, <i>which does not provide high security</i>.\n"
                        + "<br/><br/>If you decide to use this feature, it is recommended to use a designated email account\n"
                        + "<br/>for MICS, instead of using your personal account credentials.</body></html>"), true);
        emailForm.addSpacer();
        emailForm.addTextPane("If a username is given, SMTP-AUTH will be used");

        final JTextField usernameField = new JTextField("", 16);
        // The fields open with the GlobalState values, so reopening the dialog shows what was last
        // confirmed.
        usernameField.setText(GlobalState.smtpUsername);
        usernameField.setMinimumSize(usernameField.getPreferredSize());
        emailForm.addLabel("Username");
        emailForm.addComponent(usernameField);

        String clearPassword = "";
        try
        {
            // The password is held in protected form and decoded for display; if decoding throws,
            // the error is logged and the field starts empty.
            clearPassword = MailSender.unprotectText(GlobalState.smtpPasswordEnc);
        }
        catch (Exception ex)
        {
            MicsSupport.log("Error decoding the stored password: " + ex.getMessage());
            ex.printStackTrace();
        }

        final JPasswordField passwordField = new JPasswordField(clearPassword, 16);
        passwordField.setMinimumSize(passwordField.getPreferredSize());
        emailForm.addLabel("Password");
        emailForm.addComponent(passwordField);

        final JTextField portField = new JTextField("", 4);
        portField.setText(GlobalState.smtpPort);
        portField.setMinimumSize(portField.getPreferredSize());
        emailForm.addLabel("Port");
        emailForm.addComponent(portField);

        // Index 0, the empty entry, means no encryption, 1 SSL and 2 STARTTLS;
        // EncryptionPortListener, TestMailListener and the write-back below read these same
        // indexes.
        final JComboBox<String> useSslBox = new JComboBox<String>(new String[]
                { "", "use SSL (SMTPS)", "use TLS (STARTTLS)" });
        emailForm.addLabel("Encryption");
        emailForm.addComponent(useSslBox);

        JButton protocolButton = ComponentFactory.createSmallButton("",
                (Icon) MicsApp.loadIcon("bch/mics/pics/process2.png"));
        emailForm.addPaddedSpacer(3);
        emailForm.addLabel("");
        protocolButton.setMargin(new Insets(0, 0, 0, 0));
        protocolButton.setFocusPainted(false);
        protocolButton.setToolTipText("ajdust preference for SSL/TLS protocol usage (expert mode)");
        // Pressing it asks for the SSL/TLS protocol preference, with this dialog as owner of the
        // choice box.
        protocolButton.addActionListener(new ProtocolPreferenceListener(this, dlg));
        JPanel protocolPanel = ComponentFactory.wrapComponent(protocolButton);
        protocolPanel.add(ComponentFactory.createItalicLabel(" protocol preference"));
        emailForm.addComponent(protocolPanel);
        emailForm.addFiller();

        // SSL wins when both flags are set; with neither, index 0 stays selected.
        if (GlobalState.smtpUseSsl)
            useSslBox.setSelectedIndex(1);
        else if (GlobalState.smtpUseTls)
            useSslBox.setSelectedIndex(2);

        // Added after the initial selection, so opening the dialog keeps the stored port; only a
        // later change of the combo box writes a default port.
        useSslBox.addActionListener(new EncryptionPortListener(this, useSslBox, portField));

        JPanel dlgSouthPanel = new JPanel(new BorderLayout());
        dlg.add(dlgSouthPanel, BorderLayout.SOUTH);

        JPanel westSouth = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
        dlgSouthPanel.add(westSouth, BorderLayout.NORTH);

        JButton sendTestMail = ComponentFactory.createTextButton("Test");
        sendTestMail.setMargin(new Insets(0, 0, 0, 0));
        westSouth.add(sendTestMail);
        // The test uses the server and sender captured when the dialog was opened, but reads port,
        // encryption, username and password live from the fields at each click.
        sendTestMail.addActionListener(new TestMailListener(this, smtpServer, dlg, senderEmail, portField, useSslBox,
                usernameField, passwordField));

        DialogButtonPanel buttons = new DialogButtonPanel(dlg, true, true, "Ok");
        dlgSouthPanel.add(buttons, BorderLayout.SOUTH);

        dlg.pack();
        dlg.setLocationRelativeTo(null);
        dlg.setVisible(true);

        // GlobalState is written only when the button panel reports it was closed and not
        // cancelled; either early return leaves all stored values unchanged.
        if (buttons.isCancelled())
            return;

        if (!buttons.isClosed())
            return;

        GlobalState.smtpUsername = usernameField.getText().trim();
        // The password is stored only in the form produced by MailSender.protectText, the
        // counterpart of unprotectText used when opening.
        GlobalState.smtpPasswordEnc = MailSender.protectText(new String(passwordField.getPassword()));
        GlobalState.smtpPort = portField.getText().trim();
        // The selected index maps back to two flags; index 0 clears both.
        GlobalState.smtpUseSsl = useSslBox.getSelectedIndex() == 1;
        GlobalState.smtpUseTls = useSslBox.getSelectedIndex() == 2;
    }

    //==================================================================================================================

    void choosePreference(JDialog owner)
    {
        // The choice is stored in GlobalState at once, independent of how the advanced
        // dialog is closed.
        String K_NOPREFERENCE = "<no preference>";

        // The TreeSet sorts the choices and drops duplicates, so a current value equal to a fixed
        // option appears once. With current "TLSv1.2" the list is "<no preference>", "TLSv1.2",
        // "TLSv1.2 TLSv1.1 TLSv1", since '<' sorts before 'T' and a prefix sorts before the longer
        // string.
        String currentPref = GlobalState.smtpSslProtocols;
        Set<String> pref = new TreeSet<String>();
        pref.add(currentPref);
        pref.add("TLSv1.2");
        pref.add("TLSv1.2 TLSv1.1 TLSv1");
        pref.add(K_NOPREFERENCE);

        // The current value is preselected; cancelling returns null, which leaves the setting
        // unchanged.
        String selection = (String) JOptionPane.showInputDialog(owner,
                "Select protocol preference",
                "SSL/TLS Protocol Preference",
                JOptionPane.PLAIN_MESSAGE,
                MicsApp.loadIcon("bch/mics/pics/process2.png"),
                pref.toArray(new String[pref.size()]),
                currentPref
        );

        if (selection != null)
        {
            // The placeholder is matched ignoring case and stored as an empty string.
            if (K_NOPREFERENCE.equalsIgnoreCase(selection))
                selection = "";
            GlobalState.smtpSslProtocols = selection;
        }

    }

}
