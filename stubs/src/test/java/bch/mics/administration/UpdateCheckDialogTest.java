package bch.mics.administration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static stubs.download.GuiDriver.await;

import bch.mics.MicsSupport;
import bch.mics.config.MicsConfig;
import bch.mics.ui.Dialogs;
import bch.mics.ui.TestHome;

import java.awt.event.WindowEvent;
import java.io.File;
import java.net.Authenticator;
import java.net.Authenticator.RequestorType;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import stubs.device.StandInTest;
import stubs.download.DownloadServer;
import stubs.download.GuiDriver;

/** "configure update check" against the download stand-in: proxy, connection test, automatic check. */
class UpdateCheckDialogTest {

	@Test
	void proxyConnectionTestAndAutomaticCheck() throws Exception {
		File served = new File("target/download-check");
		// The zipped version.txt names a newer version than the running one, which is why the
		// panel offers an update at the end.
		GuiDriver.zip(new File(served, "mics_linux.zip"), "version.txt", "2.24 (2025-10-30)");
		DownloadServer server = new DownloadServer(served, 443);
		server.trust(new File(System.getProperty("javax.net.ssl.trustStore")));
		server.start();
		try {
			TestHome.start(new Properties());
			JTabbedPane tabs = Dialogs.find(TestHome.mainFrame().getContentPane(), JTabbedPane.class);
			AdministrationPanel admin = (AdministrationPanel) tabs.getComponentAt(tabs.indexOfTab("Administration"));
			AtomicReference<UpdateCheckDialog> opened = new AtomicReference<UpdateCheckDialog>();
			// The captured instance gives the test its proxyPanel, testButton and checkForUpdate
			// fields directly.
			var open = Dialogs.answer(Dialogs.on(UpdateCheckDialog.class, opened::set));
			SwingUtilities.invokeLater(AdministrationPanelTest.byTip(admin, "configure MICS auto update function")::doClick);
			open.join();
			// The empty task runs after the events queued while the dialog opened, so it is ready
			// before its fields are used.
			SwingUtilities.invokeAndWait(() -> {
			});
			UpdateCheckDialog dialog = opened.get();
			AbstractButton edit = GuiDriver.button(dialog.getContentPane(), "Edit");

			// through a proxy that is not there, the test fails
			int deadPort = StandInTest.freePort();
			SwingUtilities.invokeAndWait(() -> {
				// Edit is clicked before and after the changes, the first time to allow editing
				// and the second time to apply them, as in the second block below.
				edit.doClick();
				dialog.proxyPanel.manualProxyRadio.doClick();
				dialog.proxyPanel.hostField.setText("127.0.0.1");
				dialog.proxyPanel.portField.setText("" + deadPort);
				dialog.proxyPanel.authCheckBox.doClick();
				dialog.proxyPanel.usernameField.setText("proxyuser");
				dialog.proxyPanel.passwordField.setText("secret");
				edit.doClick();
			});
			assertTrue(AdministrationPanelTest.clickAndAnswer(dialog.testButton).startsWith("connection failed"));
			// the proxy credentials go to the proxy alone, never to a server that asks
			assertEquals("proxyuser", Authenticator.requestPasswordAuthentication("127.0.0.1", null, deadPort, "http", "", "basic",
					null, RequestorType.PROXY).getUserName());
			assertNull(Authenticator.requestPasswordAuthentication("localhost", null, 443, "https", "", "basic", null,
					RequestorType.SERVER));
			// without it, the update server answers; the automatic check is switched on
			SwingUtilities.invokeAndWait(() -> {
				edit.doClick();
				GuiDriver.button(dialog.getContentPane(), "No Proxy").doClick();
				dialog.checkForUpdate.doClick();
				edit.doClick();
			});
			assertEquals("connection successful", AdministrationPanelTest.clickAndAnswer(dialog.testButton));
			MicsConfig saved = MicsConfig.loadConfig(new File(MicsSupport.getMicsHome(), "conf/mics.conf").getPath());
			assertEquals("true", saved.getProperty("CHECK_FOR_UPDATE"));
			// "0" is the mode stored for "No Proxy".
			assertEquals("0", saved.getProperty("REMOTEMON_PROXY_MODE"));

			// on closing, the panel checks and offers the online version
			SwingUtilities.invokeAndWait(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
			await("the update offer", admin.updateButton::isVisible);
			assertEquals("Download & Install MICS 2.24", admin.updateButton.getText());
			// Stops the panel's update check before the test ends.
			admin.stopUpdateCheck();
		} finally {
			server.stop();
		}
	}
}
