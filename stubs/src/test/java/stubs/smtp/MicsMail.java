package stubs.smtp;

import bch.mics.ui.TestHome;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;

import javax.mail.Session;
import javax.mail.internet.MimeMessage;

/**
 * One SMTP stand-in for the test JVM, and the program started with its MICS mail settings
 * pointing at it.
 */
public final class MicsMail {

	private static SmtpStandIn smtp;

	public static synchronized SmtpStandIn start() throws Exception {
		if (smtp == null) {
			smtp = new SmtpStandIn(0, new File("target/mails"));
			smtp.start();
			Properties settings = new Properties();
			settings.setProperty("MICS_SMTP", "localhost");
			settings.setProperty("MICS_SMTP_PORT", "" + smtp.getPort());
			settings.setProperty("MICS_SENDERMAIL", "mics@lab.example");
			TestHome.start(settings);
		}
		return smtp;
	}

	/** The mails received from now on, after the action ran. */
	public static List<File> after(Runnable action) throws Exception {
		int before = start().getMails().size();
		action.run();
		List<File> all = smtp.getMails();
		return all.subList(before, all.size());
	}

	public static MimeMessage read(File mail) throws Exception {
		try (InputStream in = new FileInputStream(mail)) {
			return new MimeMessage(Session.getInstance(new Properties()), in);
		}
	}
}
