package bch.mics.ui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static stubs.download.GuiDriver.await;

import bch.mics.app.MicsApp;
import bch.mics.config.MicsConfig;
import bch.mics.event.EventAction;
import bch.mics.monitor.MonitorManager;

import java.util.Properties;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.download.GuiDriver;

/** The popup and beep actions per severity, and the "MICS Events" window that the popup opens. */
class EventsPopupTest {

	static EventAction error, note;

	@BeforeAll
	static void start() throws Exception {
		TestHome.start(new Properties());
		MicsConfig config = MicsApp.getInstance().getConfig();
		error = config.getNotificationSettings(2);
		note = config.getNotificationSettings(0);
		for (EventAction a : new EventAction[] {error, note}) {
			a.setPopup(false);
			a.setBeep(false);
			a.setEmail(false);
		}
	}

	/** An error pops up (a note does not); with the main window hidden, "Open MICS" shows it. */
	@Test
	void popupOpensMicsEvents() throws Exception {
		error.setPopup(true);
		MainFrame frame = TestHome.mainFrame();
		SwingUtilities.invokeAndWait(() -> frame.setVisible(false));
		MonitorManager.getInstance().logToConsole("Info", "a note");
		MonitorManager.getInstance().logError("Compressor", "compressor stopped");
		await("the popup", () -> EventsDialog.instance != null && EventsDialog.instance.isShowing());
		SwingUtilities.invokeAndWait(() -> {
		});
		String rows = rows(EventsDialog.instance.eventTable);
		assertTrue(rows.contains("compressor stopped"), rows);
		assertFalse(rows.contains("a note"), rows);
		SwingUtilities.invokeAndWait(GuiDriver.button(EventsDialog.instance.getContentPane(), "Open MICS")::doClick);
		assertTrue(frame.isShowing());
		assertFalse(EventsDialog.instance.isShowing());
		error.setPopup(false);
	}

	/** A severity set to beep beeps three times, 200 ms apart. */
	@Test
	void beepsWhenSet() {
		error.setBeep(true);
		long start = System.currentTimeMillis();
		MonitorManager.getInstance().logError("Compressor", "compressor stopped");
		assertTrue(System.currentTimeMillis() - start >= 400);
		error.setBeep(false);
		start = System.currentTimeMillis();
		MonitorManager.getInstance().logError("Compressor", "compressor stopped");
		assertTrue(System.currentTimeMillis() - start < 400);
	}

	static String rows(JTable table) {
		StringBuilder b = new StringBuilder();
		for (int r = 0; r < table.getRowCount(); r++) {
			for (int c = 0; c < table.getColumnCount(); c++) {
				b.append(table.getValueAt(r, c)).append(' ');
			}
			b.append('\n');
		}
		return b.toString();
	}
}
