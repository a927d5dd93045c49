/*
 * Sends a test e-mail from the advanced SMTP dialog. The server and sender are fixed when the
 * listener is created, while port, encryption mode, username and password are read from the
 * dialog's fields at each click. Each failure ends with an error box and nothing is stored;
 * success shows a confirmation.
 */
package bch.mics.install;

import bch.mics.MicsSupport;
import bch.utility.common.MailSender;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

class TestMailListener implements ActionListener
{

    final String smtpServer;
    final JDialog dialog;
    final String senderEmail;
    final JTextField portField;
    final JComboBox<String> useSslBox;
    final JTextField usernameField;
    final JPasswordField passwordField;
    final EmailSettingsPanel host;

    TestMailListener(EmailSettingsPanel host, final String smtpServer, JDialog dialog, String senderEmail,
            JTextField portField, JComboBox<String> useSslBox, JTextField usernameField, JPasswordField passwordField)
    {
        this.host = host;
        this.smtpServer = smtpServer;
        this.dialog = dialog;
        this.senderEmail = senderEmail;
        this.portField = portField;
        this.useSslBox = useSslBox;
        this.usernameField = usernameField;
        this.passwordField = passwordField;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // An empty server, as captured from the settings page, stops the test before any recipient
        // is asked for.
        if (smtpServer.isEmpty())
        {
            JOptionPane.showMessageDialog(dialog, "ERROR: no smtp host given (on the settings page)",
                    "No SMTP host given", JOptionPane.ERROR_MESSAGE);
            return;
        }

        // The sender address is offered as default recipient; Cancel returns null and ends the
        // test, while an empty answer is passed on as typed.
        String recipient = JOptionPane.showInputDialog(dialog,
                "Who should receive the test message ?\n"
                        + "If possible, try another person than the sender.", senderEmail);
        if (recipient == null)
            return;

        // An empty port field means 25; text that parseInt rejects, such as "58 7", shows an error
        // and nothing is sent.
        int port = 25;
        try
        {
            if (!portField.getText().isEmpty())
                port = Integer.parseInt(portField.getText());
        }
        catch (Exception ex)
        {
            JOptionPane.showMessageDialog(dialog, "ERROR: port is not a number: '" + portField.getText()
                    + "'", "Bad port", JOptionPane.ERROR_MESSAGE);
            return;
        }

        try
        {
            boolean useSsl = useSslBox.getSelectedIndex() == 1;
            boolean useTls = useSslBox.getSelectedIndex() == 2;
            String username = usernameField.getText().trim();
            // A fixed protocol list is used here, independent of the preference chosen with
            // choosePreference.
            final String protocol = "TLSv1.2 TLSv1.1 TLSv1";

            // The body lists the settings used, showing the username but never the password, so
            // the recipient can see which configuration worked.
            String content = "<html><font face=\"Arial\"><h1>MICS Test Mail</h1><br/>Sent: " + new Date()
                    + "<br/>Sender: "
                    + senderEmail + "<br/><hr/><br/>SMTP Host: " + smtpServer + "<br/>Port: " + port
                    + "<br/>Authentication: " + (username.length() == 0 ? "none" : "yes (" + username + ")")
                    + "<br/>SSL: " + useSsl + "<br/>STARTTLS: " + useTls
                    + "</font></html>";

            MailSender.sendMail(MicsSupport.getHostName2(), "MICS Test Mail", content, senderEmail, recipient,
                    smtpServer,
                    port, username, new String(passwordField.getPassword()), useSsl, useTls, protocol);

        }
        catch (Exception ex)
        {
            // Any exception from building or sending the mail ends here with its message; the
            // success box below is shown only when sendMail returned normally.
            JOptionPane.showMessageDialog(dialog, "Send mail failed:\n\n" + ex.getMessage()
                    + "\n\n" + "See MICS logfile for details.", "Send Mail Failed", JOptionPane.ERROR_MESSAGE);
            return;
        }

        JOptionPane
                .showMessageDialog(dialog, "The mail was sent. Please check your inbox.", "Mail Sent",
                        JOptionPane.INFORMATION_MESSAGE);

    }

}
