package bch.utility.common;

import bch.mics.MicsSupport;
import bch.utility.io.FileUtils;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public final class MailSender {

    /**
     * sends a simple html mail to one recipient
     * 
     * @param smtpDomain -
     *            the smtp address that is used to identify THIS SENDER
     * @param subject
     * @param body
     * @param from
     * @param to
     * @param smtpHost -
     *            name of server to send to
     * @param smtpPort -
     *            port of smtp on server.
     */
    public static
            void
            sendMail(
                    String smtpDomain,
                    String subject,
                    String body,
                    String from,
                    String to,
                    String smtpHost,
                    int smtpPort,
                    String username,
                    String password,
                    boolean useSsl,
                    boolean useTls,
                    String supportedProtocols) throws MessagingException {
        sendMailFull(smtpDomain, from, new String[] { to }, subject, body,
                true, null, -1, smtpHost, smtpPort + "", username, password,
                useSsl, useTls, supportedProtocols, true);
    }

    /**
     * sends mails; attachments will be added to the mail
     * 
     * @param smtpDomain -
     *            the smtp address that is used to identify THIS SENDER
     * @param from -
     *            the sender
     * @param to -
     *            an array off recipients
     * @param subject -
     *            subject
     * @param body -
     *            body (the body can contain plain or html text. If you want to
     *            send html text make sure to set the flag html=true. Plain
     *            text will be ISO-8859-1 encoded)
     * @param html -
     *            if set to true, then the plain text will be inserted as
     *            content and the mail will be sent as text/html. If html is set
     *            to false, the mail will be send as plain text.)
     * @param attachments -
     *            array of attachments or null
     * @param attachMaxSize -
     *            set to zero or larger to send only the last maxSize bytes
     *            of larger files
     * @param smtpHost -
     *            the address of the mail server that the mail should be sent to
     * @param debug -
     *            if true then the session produces more logging information
     * @param username -
     *            support user name (empty for no authentication)
     * @param password -
     *            password for support user name
     * @param supportedProtocols -
     *            supported smtp protocols (may be null)
     */
    public synchronized static void sendMailFull(final String smtpDomain, final String from, final String[] to,
            final String subject, final String body, final boolean html, final String[] attachments,
            final int attachMaxSize, final String smtpHost, final String smtpPort, final String username,
            final String password, final boolean useSsl, final boolean useTls, final String supportedProtocols,
            final boolean debug) throws MessagingException {
        final Properties properties = new Properties();
        properties.put("mail.transport.protocol", "");
        if (debug) {
            properties.put("mail.smtp.debug", "true");
        }
        properties.put("mail.smtp.host", smtpHost);
        properties.put("mail.smtp.port", smtpPort);
        properties.put("mail.smtp.localhost", smtpDomain);
        properties.put("mail.smtp.sendpartial", "true");
        properties.put("mail.smtp.connectiontimeout", "10000");
        // 20 secs
        properties.put("mail.smtp.timeout", "20000");
        final PasswordAuthenticator auth;
        if (username.isEmpty()) {
            properties.put("mail.smtp.auth", "false");
            auth = null;
        } else {
            properties.put("mail.smtp.user", username);
            properties.put("mail.smtp.auth", "true");
            auth = new PasswordAuthenticator(username, password);
        }
        //apply ssl protocols
        if (supportedProtocols != null && supportedProtocols.length() > 0) {
            properties.put("mail.smtp.ssl.protocols", supportedProtocols);
        }
        if (useSsl) {
            properties.put("mail.smtp.socketFactory.port", smtpPort);
            properties.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
            properties.put("mail.smtp.ssl.enable", "true");
        } else if (useTls) {
            properties.put("mail.smtp.tls", "true");
            properties.put("mail.smtp.starttls.enable", "true");
        }
        if (debug) {
            MicsSupport.log("SMTP PROPERTIES: " + properties);
        }
        final String charset = "iso-8859-1";
        final Session session = Session.getInstance(properties, auth);
        session.setDebug(debug);
        try {
            MimeMessage message;
            message = new MimeMessage(session);
            message.setFrom(new InternetAddress(from));
            InternetAddress[] iAddress = new InternetAddress[to.length];
            for (int i = 0; i < to.length; i++) {
                iAddress[i] = new InternetAddress(to[i]);
            }
            message.setRecipients(Message.RecipientType.TO, iAddress);
            message.setSubject(subject);
            MimeBodyPart mbp1 = new MimeBodyPart();
            if (html) {
                mbp1.setContent(body, "text/html");
            } else {
                mbp1.setText(body, charset);
            }
            Multipart mp = new MimeMultipart();
            mp.addBodyPart(mbp1);
            if (attachments != null) {
                for (int i = 0; i < attachments.length; i++) {
                    File f = new File(attachments[i]);
                    if (f.exists()) {
                        if (attachMaxSize > -1 && f.length() > attachMaxSize) {
                            MimeBodyPart mbp = new MimeBodyPart();
                            mbp
                                    .setText("Last " + attachMaxSize
                                            + " bytes of file:\n "
                                            + FileUtils.readFileTail(f
                                                    .getAbsolutePath(),
                                                    attachMaxSize));
                            mbp.setFileName(f.getName());
                            mp.addBodyPart(mbp);
                        } else {
                            MimeBodyPart mbp = new MimeBodyPart();
                            FileDataSource fds = new FileDataSource(
                                    attachments[i]);
                            mbp.setDataHandler(new DataHandler(fds));
                            mbp.setFileName(fds.getName());
                            mp.addBodyPart(mbp);
                        }
                    } else {
                        System.out.println("CANNOT SEND FILE :" + attachments[i]
                                + " : because the file doesn't exist!");
                    }
                }
            }
            message.setContent(mp);
            message.setSentDate(new Date());
            Transport.send(message);
        } catch (MessagingException e) {
            throw sneakyThrow(e);
        }
    }

    public final static String protectText(final String password) {
        if (password.isEmpty()) {
            return "";
        }
        return "" + PasswordUtil.encrypt(password, "");
    }

    public final static String unprotectText(final String protectedPassword) {
        if (protectedPassword.isEmpty()) {
            return "";
        }
        if (protectedPassword.startsWith("")) {
            return PasswordUtil.decrypt(protectedPassword
                    .substring("".length()), "");
        } else {
            final byte[] input = PasswordUtil.decode(protectedPassword)
                    .getBytes(Charset.forName("UTF-8"));
            final byte[] key = "".getBytes(Charset.forName("UTF-8"));
            final byte[] dataXored = new byte[input.length];
            for (int i = 0; i < dataXored.length; i++) {
                dataXored[i] = (byte) (input[i] ^ key[i]);
            }
            return new String(dataXored, Charset.forName("UTF-8"));
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
