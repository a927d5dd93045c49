/*
 * Drives the main window of the started test program. It checks the order of the tabs and renames
 * the magnet through the Overview tab's dialog. It waits for a logged event to show in the Event
 * Log table and edits a notification action. After each change it checks that conf/mics.conf on
 * disk holds the new value.
 */
package bch.mics.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bch.mics.app.MicsApp;
import bch.mics.config.MicsConfig;
import bch.mics.monitor.MonitorManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class MainFrameTest {

	@Test
	void tabsRenameAndEventLog() throws Exception {
		File home = TestHome.start(new Properties());
		MainFrame frame = TestHome.mainFrame();
		JTabbedPane tabs = Dialogs.find(frame.getContentPane(), JTabbedPane.class);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			titles.add(tabs.getTitleAt(i));
		}
		// Only the first two and the last four titles are checked; the tabs between them are not.
		assertEquals(List.of("Overview", "Magnet"), titles.subList(0, 2));
		assertEquals(List.of("Event Log", "Notification", "Help", "Administration"), titles.subList(titles.size() - 4, titles.size()));

		// Overview "...": the new name is stored and mics.conf saved
		JButton rename = null;
		// If several buttons read "...", the last one in tree order is kept.
		for (JButton b : all(tabs.getComponentAt(0))) {
			rename = "...".equals(b.getText()) ? b : rename;
		}
		JButton button = rename;
		// The answering thread must start before the click, because the click opens a modal
		// dialog: invokeAndWait returns only once that dialog is answered, and join rethrows a
		// step that found no dialog.
		var answers = Dialogs.answer(Dialogs.option(JOptionPane.OK_OPTION, "Lab magnet"));
		SwingUtilities.invokeAndWait(button::doClick);
		answers.join();
		assertEquals("Lab magnet", MicsApp.getInstance().getMagnetName());
		assertEquals("Lab magnet", MicsConfig.loadConfig(new File(home, "conf/mics.conf").getPath()).getProperty("MagnetCustomName"));

		// Event Log: a logged event shows in the tab's table
		MonitorManager.getInstance().logToFile("Test topic", "event for the log tab", true, true, true, true);
		JTable table = Dialogs.find((java.awt.Container) tabs.getComponentAt(titles.indexOf("Event Log")), JTable.class);
		boolean found = false;
		// The event reaches the table later, so this polls for at most 5 s (50 × 100 ms); column 3
		// holds the message text.
		for (int i = 0; i < 50 && !found; i++) {
			Thread.sleep(100);
			for (int r = 0; r < table.getRowCount(); r++) {
				found |= String.valueOf(table.getValueAt(r, 3)).contains("event for the log tab");
			}
		}
		assertTrue(found);
	}

	/** Notification tab: actions edited with Edit/Save are stored in mics.conf. */
	@Test
	void notificationActionsSaved() throws Exception {
		File home = TestHome.start(new Properties());
		JTabbedPane tabs = Dialogs.find(TestHome.mainFrame().getContentPane(), JTabbedPane.class);
		java.awt.Container panel = (java.awt.Container) tabs.getComponentAt(tabs.indexOfTab("Notification"));
		javax.swing.JToggleButton edit = Dialogs.find(panel, javax.swing.JToggleButton.class);
		JTable actions = Dialogs.find(panel, JTable.class);
		// The first click on the toggle enables editing and the second saves. In between, the row
		// whose column 1 reads Error gets false in column 3 and an address in column 5, which are
		// stored as ERR_snd and ERR_param.
		SwingUtilities.invokeAndWait(() -> {
			edit.doClick();
			for (int r = 0; r < actions.getRowCount(); r++) {
				if ("Error".equals(actions.getValueAt(r, 1))) {
					actions.setValueAt(Boolean.FALSE, r, 3);
					actions.setValueAt("ops@lab.example", r, 5);
				}
			}
			edit.doClick();
		});
		MicsConfig saved = MicsConfig.loadConfig(new File(home, "conf/mics.conf").getPath());
		assertEquals("false", saved.getProperty("ERR_snd"));
		assertEquals("ops@lab.example", saved.getProperty("ERR_param"));
	}

	private static List<JButton> all(java.awt.Component c) {
		List<JButton> found = new ArrayList<JButton>();
		if (c instanceof JButton) {
			found.add((JButton) c);
		}
		if (c instanceof java.awt.Container) {
			for (java.awt.Component child : ((java.awt.Container) c).getComponents()) {
				found.addAll(all(child));
			}
		}
		return found;
	}
}
