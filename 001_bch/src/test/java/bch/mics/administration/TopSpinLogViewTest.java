/*
 * Writes a helium log with known faults, opens the log view from the Administration tab and checks
 * the summary label it shows, then puts the real log back.
 */
package bch.mics.administration;

import static org.junit.jupiter.api.Assertions.assertEquals;

import bch.mics.MicsSupport;
import bch.mics.ui.Dialogs;
import bch.mics.ui.MainFrame;
import bch.mics.ui.TestHome;

import java.awt.Window;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class TopSpinLogViewTest {

	/** "View": lines that do not parse are invalid; levels outside 0..120 % or dates a day ahead are suspect. */
	@Test
	void countsInvalidAndSuspectLines() throws Exception {
		TestHome.start(new Properties());
		// Same layout as the log's timestamps; Locale.ENGLISH keeps day and month names readable
		// whatever the machine's locale.
		SimpleDateFormat ts = new SimpleDateFormat("EEE MMM d HH:mm:ss yyyy", Locale.ENGLISH);
		long now = System.currentTimeMillis();
		String valid = Files.readString(MicsSupport.getHeliumLogfile().toPath());
		// Four lines: a good reading an hour ago, a line with no level (invalid), a 150 % reading
		// and a reading three days ahead (both suspect), giving one invalid line and two suspect
		// measures.
		Files.writeString(MicsSupport.getHeliumLogfile().toPath(),
				ts.format(new Date(now - 3600000)) + " : Helium level = 65.000% , Nitrogen level =  80.000%\n"
				+ "no level in this line\n"
				+ ts.format(new Date(now)) + " : Helium level = 150.000% , Nitrogen level =  80.000%\n"
				+ ts.format(new Date(now + 3 * 86400000L)) + " : Helium level = 60.000% , Nitrogen level =  80.000%\n");
		MainFrame frame = TestHome.mainFrame();
		JTabbedPane tabs = Dialogs.find(frame.getContentPane(), JTabbedPane.class);
		AdministrationPanel admin = (AdministrationPanel) tabs.getComponentAt(tabs.indexOfTab("Administration"));

		String[] summary = new String[1];
		// The handler reads the label of the dialog that holds the text pane, then disposes of the
		// dialog so the view call can finish.
		var answers = Dialogs.answer(Dialogs.on(JTextPane.class, pane -> {
			Window dialog = SwingUtilities.getWindowAncestor(pane);
			summary[0] = Dialogs.find(dialog, JLabel.class).getText();
			dialog.dispose();
		}));
		SwingUtilities.invokeAndWait(admin::showHeliumLogfile);
		// Waits for the handler to run before the summary is read.
		answers.join();
		// the next tests' monitor reads the valid log again
		Files.writeString(MicsSupport.getHeliumLogfile().toPath(), valid);
		assertEquals("  1 invalid line.  2 suspect measures.", summary[0]);
	}
}
