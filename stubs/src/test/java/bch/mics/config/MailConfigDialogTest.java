package bch.mics.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bch.mics.app.MicsApp;
import bch.mics.ui.Dialogs;

import java.io.File;
import java.util.List;

import javax.mail.internet.MimeMessage;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import stubs.smtp.MicsMail;

class MailConfigDialogTest {

	/** "Test EMail" sends with the values in the form to the recipient the user gives. */
	@Test
	void testMailUsesTheFormValues() throws Exception {
		MicsMail.start();
		MailConfigDialog[] dialog = new MailConfigDialog[1];
		SwingUtilities.invokeAndWait(() -> dialog[0] = new MailConfigDialog(null, MicsApp.getInstance().getConfig()));
		try {
			SwingUtilities.invokeAndWait(() -> dialog[0].senderField.setText("tester@lab.example"));
			List<File> mails = MicsMail.after(() -> {
				var answers = Dialogs.answer(Dialogs.option(JOptionPane.OK_OPTION, "admin@lab.example"),
						Dialogs.option(JOptionPane.OK_OPTION, null));
				try {
					SwingUtilities.invokeAndWait(dialog[0]::sendTestMail);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
				answers.join();
			});
			assertEquals(1, mails.size());
			MimeMessage m = MicsMail.read(mails.get(0));
			assertEquals("MICS Test Mail", m.getSubject());
			assertEquals("tester@lab.example", m.getFrom()[0].toString());
			assertEquals("admin@lab.example", m.getHeader("X-Envelope-To", null));
			assertTrue(new String(m.getInputStream().readAllBytes()).contains("SMTP Host: localhost"));
		} finally {
			dialog[0].dispose();
		}
	}
}
