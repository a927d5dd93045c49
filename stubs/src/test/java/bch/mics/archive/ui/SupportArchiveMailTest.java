package bch.mics.archive.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import bch.mics.ui.Dialogs;
import bch.mics.ui.MainFrame;
import bch.mics.ui.TestHome;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import stubs.smtp.MicsMail;

class SupportArchiveMailTest {

	/** Help tab "System Status" by e-mail: one mail per recipient with the archive attached. */
	@Test
	void mailsTheArchiveToEachRecipient() throws Exception {
		MicsMail.start();
		MainFrame frame = TestHome.mainFrame();
		JTabbedPane tabs = Dialogs.find(frame.getContentPane(), JTabbedPane.class);
		SupportPanel help = (SupportPanel) tabs.getComponentAt(tabs.indexOfTab("Help"));

		List<File> mails = MicsMail.after(() -> {
			var answers = Dialogs.answer(
					Dialogs.on(JOptionPane.class, p -> { Dialogs.find(p, JTextArea.class).setText("level drops at night"); p.setValue(JOptionPane.OK_OPTION); }),
					Dialogs.on(EmailChoicePanel.class, c -> {
						c.emailRadio.doClick();
						c.recipients.setText("support@lab.example; second@lab.example");
						((JOptionPane) SwingUtilities.getAncestorOfClass(JOptionPane.class, c)).setValue(JOptionPane.OK_OPTION);
					}),
					Dialogs.option(JOptionPane.YES_OPTION, null));
			// on the event thread, awaited from here with a deadline: a dialog left unanswered fails the test
			CompletableFuture<Void> send = CompletableFuture.runAsync(() -> {
				try {
					SwingUtilities.invokeAndWait(help::sendArchive);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			answers.join();
			try {
				send.get(10, TimeUnit.SECONDS);
			} catch (Exception e) {
				throw new AssertionError("the archive was not sent", e);
			}
		});
		assertEquals(2, mails.size());
		MimeMessage m = MicsMail.read(mails.get(1));
		assertEquals("second@lab.example", m.getHeader("X-Envelope-To", null));
		MimeBodyPart attachment = (MimeBodyPart) ((MimeMultipart) m.getContent()).getBodyPart(1);
		File zip = File.createTempFile("archive", ".zip");
		attachment.saveFile(zip);
		try (ZipFile z = new ZipFile(zip)) {
			Properties props = new Properties();
			props.loadFromXML(z.getInputStream(z.getEntry("MICS_ARCHIVE_PROPS")));
			assertEquals("level drops at night", props.getProperty("DESCRIPTION"));
			assertNotNull(z.getEntry("mics/bis/bisdata.dat"));
			assertNotNull(z.getEntry("mics/conf/mics.conf"));
		}
		Files.delete(zip.toPath());
	}
}
