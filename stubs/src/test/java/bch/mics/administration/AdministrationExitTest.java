/*
 * Starts the main window once, takes its Administration tab and keeps System.exit trapped for the
 * whole class, so that buttons ending the program record an exit instead of stopping the test JVM.
 * Each test clears the shared exits buffer, clicks a button, answers the dialogs it opens, waits
 * for one recorded exit and checks that its status starts with 0.
 */
package bch.mics.administration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static stubs.download.GuiDriver.exits;

import bch.mics.MicsSupport;
import bch.mics.ui.Dialogs;
import bch.mics.ui.TestHome;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import bch.utility.dialog.calendar.FilePathField;

import stubs.download.GuiDriver;

/** The Administration buttons that end MICS: TopSpin "Change" and "Kill MICS" (System.exit trapped). */
class AdministrationExitTest {

	static AdministrationPanel admin;

	@BeforeAll
	static void start() throws Exception {
		TestHome.start(new Properties());
		JTabbedPane tabs = Dialogs.find(TestHome.mainFrame().getContentPane(), JTabbedPane.class);
		admin = (AdministrationPanel) tabs.getComponentAt(tabs.indexOfTab("Administration"));
		GuiDriver.trapExit();
	}

	@AfterAll
	static void release() {
		GuiDriver.releaseExit();
	}

	@BeforeEach
	void noExitYet() {
		// exits is shared by all tests, so without this an exit recorded by one test would satisfy
		// the next test's awaitExits.
		exits.setLength(0);
	}

	/** A folder with a heliumlog is stored in conf/standalone.conf, then MICS asks for a restart and exits. */
	@Test
	void topSpinChangeStoresTheFolderAndExits() throws Exception {
		File folder = Files.createTempDirectory("logfiles").toFile();
		// The chosen folder must hold a file named heliumlog; an empty one is enough.
		Files.writeString(new File(folder, "heliumlog").toPath(), "");
		// invokeLater lets the test thread go on to find the file dialog while the click's handler
		// is still running.
		SwingUtilities.invokeLater(AdministrationPanelTest.byTip(admin, "<html><body>select the TopSpin level logfile to be used.<br>"
				+ "It is usually located in the folder [TopSpin]/prog/logfiles<br>of your most recent TopSpin installation.</body></html>")::doClick);
		JDialog dialog = GuiDriver.dialog("TopSpin Logfile Location");
		// Registered before Ok is clicked, so the restart question is answered with OK as soon as
		// it appears.
		var restart = Dialogs.answer(Dialogs.on(JOptionPane.class, p -> p.setValue(JOptionPane.OK_OPTION)));
		SwingUtilities.invokeAndWait(() -> {
			Dialogs.find(dialog.getContentPane(), FilePathField.class).getPathField().setText(folder.getPath());
			GuiDriver.button(dialog.getContentPane(), "Ok").doClick();
		});
		restart.join();
		GuiDriver.awaitExits(1);
		assertTrue(exits.toString().startsWith("0"));
		assertEquals(folder.getAbsolutePath(), MicsSupport.getStandaloneConf().getProperty("logfiles"));
	}

	@Test
	void killMicsAsksAndExits() throws Exception {
		assertEquals("Are you sure you want to kill MICS?\nThis will stop all logging and notification functions.",
				AdministrationPanelTest.clickAndAnswer(GuiDriver.button(admin, "Kill MICS")));
		GuiDriver.awaitExits(1);
		assertTrue(exits.toString().startsWith("0"));
	}
}
