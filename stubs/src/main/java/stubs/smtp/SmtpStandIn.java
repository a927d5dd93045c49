package stubs.smtp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.subethamail.smtp.MessageContext;
import org.subethamail.smtp.MessageHandler;
import org.subethamail.smtp.MessageHandlerFactory;
import org.subethamail.smtp.server.SMTPServer;

/**
 * Stand-in for the SMTP server that MICS sends its event mails, test mails and support archives
 * to (settings MICS_SMTP and MICS_SMTP_PORT, with SSL and STARTTLS off). The SMTP side is the
 * subethasmtp server; every mail it receives is kept as a file "mail-N.eml" in a folder: the
 * lines "X-Envelope-From:" and "X-Envelope-To:" (the recipients of the SMTP session), then the
 * message as sent, so that a run can read recipients, subject, body and attachments.
 *
 * Start: java -cp "stubs/target/stubs.jar:stubs/target/lib/*" stubs.smtp.SmtpStandIn [port] [folder]
 * (defaults 2525 and ./mails).
 */
public final class SmtpStandIn implements MessageHandlerFactory {

	private final SMTPServer server;
	private final File folder;
	private final AtomicInteger count = new AtomicInteger();

	/** Port 0 takes a free port; getPort tells which. */
	public SmtpStandIn(int port, File folder) {
		this.folder = folder;
		folder.mkdirs();
		server = SMTPServer.port(port).messageHandlerFactory(this).build();
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop();
	}

	public int getPort() {
		return server.getPortAllocated();
	}

	/** The mails kept so far, in the order they arrived. */
	public List<File> getMails() {
		List<File> mails = new ArrayList<File>();
		for (int i = 1; i <= count.get(); i++) {
			mails.add(new File(folder, "mail-" + i + ".eml"));
		}
		return mails;
	}

	@Override
	public MessageHandler create(MessageContext context) {
		return new Handler();
	}

	private final class Handler implements MessageHandler {
		private String from = "";
		private final List<String> recipients = new ArrayList<String>();

		@Override
		public void from(String from) {
			this.from = from;
		}

		@Override
		public void recipient(String recipient) {
			recipients.add(recipient);
		}

		@Override
		public String data(InputStream data) throws IOException {
			ByteArrayOutputStream mail = new ByteArrayOutputStream();
			mail.write(("X-Envelope-From: " + from + "\r\nX-Envelope-To: " + String.join(", ", recipients) + "\r\n").getBytes(StandardCharsets.US_ASCII));
			data.transferTo(mail);
			synchronized (SmtpStandIn.this) {
				File file = new File(folder, "mail-" + (count.get() + 1) + ".eml");
				Files.write(file.toPath(), mail.toByteArray());
				count.incrementAndGet();
				System.out.println("SMTP stand-in: " + file + " from " + from + " to " + recipients);
			}
			return null;
		}

		@Override
		public void done() {
		}
	}

	public static void main(String[] args) {
		List<String> a = Arrays.asList(args);
		int port = a.size() > 0 ? Integer.parseInt(a.get(0)) : 2525;
		File folder = new File(a.size() > 1 ? a.get(1) : "mails");
		SmtpStandIn smtp = new SmtpStandIn(port, folder);
		smtp.start();
		System.out.println("SMTP stand-in on port " + smtp.getPort() + ", mails kept in " + folder.getAbsolutePath());
	}
}
