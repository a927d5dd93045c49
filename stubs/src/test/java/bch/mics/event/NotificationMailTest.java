package bch.mics.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bch.mics.app.MicsApp;
import bch.mics.config.MicsConfig;
import bch.mics.monitor.MonitorManager;

import java.io.File;
import java.util.List;

import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.Test;

import stubs.smtp.MicsMail;

class NotificationMailTest {

	/** Each severity mails only when its action says so, to the recipients of that severity. */
	@Test
	void mailsPerSeverityToItsRecipients() throws Exception {
		MicsMail.start();
		MicsConfig config = MicsApp.getInstance().getConfig();
		EventAction error = config.getNotificationSettings(2);
		error.setPopup(false);
		error.setBeep(false);
		error.setEmail(true);
		error.setRecipients("ops@lab.example; boss@lab.example");
		EventAction note = config.getNotificationSettings(0);
		note.setPopup(false);
		note.setEmail(false);
		note.setRecipients("nobody@lab.example");

		List<File> mails = MicsMail.after(() -> MonitorManager.getInstance().logError("Compressor", "compressor stopped"));
		assertEquals(1, mails.size());
		MimeMessage m = MicsMail.read(mails.get(0));
		assertEquals("MICS Error for " + MicsApp.getInstance().getMagnetName() + ": Compressor", m.getSubject());
		assertEquals("ops@lab.example, boss@lab.example", m.getHeader("X-Envelope-To", null));
		assertTrue(new String(m.getInputStream().readAllBytes()).contains("compressor stopped"));

		assertEquals(0, MicsMail.after(() -> MonitorManager.getInstance().logToConsole("Info", "a note")).size());
		error.setEmail(false);
		assertEquals(0, MicsMail.after(() -> MonitorManager.getInstance().logError("Compressor", "again")).size());
	}
}
