package bch.mics.archive.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import bch.mics.ui.Dialogs;
import bch.mics.ui.MainFrame;
import bch.mics.ui.TestHome;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.swing.JFileChooser;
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
		List<File> mails = MicsMail.after(() -> sendArchive(
				Dialogs.on(EmailChoicePanel.class, c -> {
					c.emailRadio.doClick();
					c.recipients.setText("support@lab.example; second@lab.example");
					((JOptionPane) SwingUtilities.getAncestorOfClass(JOptionPane.class, c)).setValue(JOptionPane.OK_OPTION);
				}),
				Dialogs.option(JOptionPane.YES_OPTION, null)));
		assertEquals(2, mails.size());
		MimeMessage m = MicsMail.read(mails.get(1));
		assertEquals("second@lab.example", m.getHeader("X-Envelope-To", null));
		MimeBodyPart attachment = (MimeBodyPart) ((MimeMultipart) m.getContent()).getBodyPart(1);
		File zip = File.createTempFile("archive", ".zip");
		attachment.saveFile(zip);
		assertArchive(zip);
		Files.delete(zip.toPath());
	}

	/** The same saved: the archive goes into the chosen file, with ".zip" added to its name. */
	@Test
	void savesTheArchiveAsAZip() throws Exception {
		File chosen = new File(Files.createTempDirectory("archive").toFile(), "status");
		sendArchive(Dialogs.on(EmailChoicePanel.class, c -> {
					c.saveRadio.doClick();
					((JOptionPane) SwingUtilities.getAncestorOfClass(JOptionPane.class, c)).setValue(JOptionPane.OK_OPTION);
				}),
				Dialogs.on(JFileChooser.class, c -> {
					c.setSelectedFile(chosen);
					c.approveSelection();
				}));
		assertArchive(new File(chosen.getPath() + ".zip"));
	}

	/** Help tab "System Status" with a problem description, the further dialogs answered by the steps. */
	private static void sendArchive(Dialogs.Step<?>... steps) {
		try {
			MicsMail.start();
			MainFrame frame = TestHome.mainFrame();
			JTabbedPane tabs = Dialogs.find(frame.getContentPane(), JTabbedPane.class);
			SupportPanel help = (SupportPanel) tabs.getComponentAt(tabs.indexOfTab("Help"));
			List<Dialogs.Step<?>> all = new ArrayList<>(List.of(Dialogs.on(JOptionPane.class, p -> {
				Dialogs.find(p, JTextArea.class).setText("level drops at night");
				p.setValue(JOptionPane.OK_OPTION);
			})));
			all.addAll(List.of(steps));
			var answers = Dialogs.answer(all.toArray(new Dialogs.Step<?>[0]));
			// on the event thread, awaited from here with a deadline: a dialog left unanswered fails the test
			CompletableFuture<Void> send = CompletableFuture.runAsync(() -> {
				try {
					SwingUtilities.invokeAndWait(help::sendArchive);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			answers.join();
			send.get(10, TimeUnit.SECONDS);
		} catch (Exception e) {
			throw new AssertionError("the archive was not sent", e);
		}
	}

	private static void assertArchive(File zip) throws Exception {
		try (ZipFile z = new ZipFile(zip)) {
			Properties props = new Properties();
			props.loadFromXML(z.getInputStream(z.getEntry("MICS_ARCHIVE_PROPS")));
			assertEquals("level drops at night", props.getProperty("DESCRIPTION"));
			assertNotNull(z.getEntry("mics/bis/bisdata.dat"));
			assertNotNull(z.getEntry("mics/conf/mics.conf"));
		}
	}
}
