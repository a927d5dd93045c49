package bch.mics.administration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static stubs.download.GuiDriver.await;

import bch.mics.MicsSupport;
import bch.mics.app.MicsApp;
import bch.mics.config.MicsConfig;
import bch.mics.report.WebServerManager;
import bch.mics.ui.Dialogs;
import bch.mics.ui.TestHome;

import com.sun.net.httpserver.HttpServer;

import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.device.ControllerStandIn;
import stubs.device.StandInTest;
import stubs.device.UnitJobs;
import stubs.download.GuiDriver;
import stubs.ftp.CrcoFtpServer;

/**
 * The Administration tab of a BSMS system with a CRCO liquefier and a CMU/BNL JAC, on the
 * controller and CRCO FTP stand-ins: the device buttons, the service tool, the web-server dialog
 * and the JAC e-mail dialog of the Notification tab.
 */
class AdministrationPanelTest extends StandInTest {

	/**
	 * The fake jar's bytes are compared with the downloaded file at the end of the service-tool
	 * test.
	 */
	static final byte[] SERVICE_GUI = "a service tool jar".getBytes();
	static CrcoFtpServer crco;
	static HttpServer jacWeb;
	static int webPort;
	static JTabbedPane tabs;
	static Container admin;

	@BeforeAll
	static void start() throws Exception {
		startStandIn();
		int ftpPort = freePort();
		crco = new CrcoFtpServer(dir.resolve("ftp").toFile(), ftpPort);
		crco.start();
		// the JAC's own web server, where the service tool comes from (port 80 for a CORBA JAC)
		Files.write(dir.resolve("ServiceGui.jar"), SERVICE_GUI);
		jacWeb = ControllerStandIn.serveServiceTool(file, 80);

		// what the installer leaves: the N2 sensor settings and the JRE (whose java here records how
		// it was started)
		File home = MicsSupport.getMicsHome();
		UnitJobs.n2Sensor("20");
		// not through the launcher test's link to the running JRE
		new File(home, "jre").delete();
		// The script in place of the JRE's java only writes its arguments to tool-args.txt, so the
		// service-tool test can see how the tool was launched without running it.
		GuiDriver.script(new File(home, "jre/bin/java"), "echo \"$@\" > " + dir.resolve("tool-args.txt").toFile());
		// Removing servicetool means that no copy from an earlier run exists, so the tool has to
		// be downloaded.
		GuiDriver.delete(new File(home, "servicetool"));

		webPort = freePort();
		String[] settings = {
			"BSMS_ACTIVATED_FOR_HE_N2_KEY", "true", "BSMS_CONSOLE_GENERATION", "0",
			"BSMS_IP_KEY", "127.0.0.1", "BSMS_PORT_KEY", "" + corbaPort,
			"BSMS_SERVICE_WEB_PORT", "-1", "IsN2LiquefierPresent", "true",
			"BSNL_TYPE", "1", "CRCO_IP_KEY", "127.0.0.1:" + ftpPort,
			"BNL_PRESENT", "true", "JAC_IP_KEY", "127.0.0.1",
			"JAC_PORT_KEY", "" + corbaPort, "JAC_WARN_EMAIL_NOT_CONFIGURED", "false",
			"WEBSERVER_AUTOSTART", "true", "WEBSERVER_PORT", "" + webPort
		};
		Properties s = new Properties();
		// Each key is followed by its value, so the loop steps by 2; an array with an odd length
		// would throw on its last key.
		for (int i = 0; i < settings.length; i += 2) {
			s.setProperty(settings[i], settings[i + 1]);
		}
		// a magnet with nitrogen data, for the BNL's nitrogen unit
		TestHome.start(s, UnitJobs.N2_BIS);
		tabs = Dialogs.find(TestHome.mainFrame().getContentPane(), JTabbedPane.class);
		admin = (Container) tabs.getComponentAt(tabs.indexOfTab("Administration"));
	}

	@AfterAll
	static void stop() {
		// Stops the status server that webServerDialog restarted on its second port.
		WebServerManager.getInstance().stop();
		jacWeb.stop(0);
		crco.stop();
		// the launcher test links its own JRE there
		GuiDriver.delete(new File(MicsSupport.getMicsHome(), "jre"));
	}

	@Test
	void bsmsProbeShowsTheConnection() throws Exception {
		String message = clickAndAnswer(byTip(admin, "display Corba connection details between MICS and the BSMS device"));
		assertTrue(message.contains("IP address:  127.0.0.1:" + corbaPort), message);
		// the firmware of bsms.ELCBFW in controller.properties
		assertTrue(message.contains("Firmware:  20180312"), message);
	}

	@Test
	void crcoCheckReadsTheStatusFile() throws Exception {
		String message = clickAndAnswer(byTip(admin, "check ftp connection to the CRCO laptop"));
		assertTrue(message.contains("Connection status: ok") && message.contains("Protocol version: 1.0"), message);
	}

	@Test
	void liquefierCheckSucceeds() throws Exception {
		// The consistency check is clicked only once the nitrogen monitor holds a reading.
		await("the first N2 reading", () -> ((AdministrationPanel) admin).nitrogenMonitor.getLatestLevel() != null);
		SwingUtilities.invokeAndWait(byTip(admin, "check whether the vital parts of the magnet system are working properly")::doClick);
		JDialog dialog = GuiDriver.dialog("Consistency Check");
		// the verdict is a label in the report
		await("the check", () -> verdict(dialog) != null);
		assertEquals("CHECK SUCCESSFUL", verdict(dialog).getText());
		SwingUtilities.invokeAndWait(dialog::dispose);
	}

	@Test
	void serviceToolIsDownloadedFromTheJacAndStarted() throws Exception {
		File args = dir.resolve("tool-args.txt").toFile();
		SwingUtilities.invokeAndWait(byTip(admin, "start the CMU service tool")::doClick);
		// The script writes its arguments only once the tool is launched, so the test polls until
		// the file is not empty.
		await("the service tool", () -> args.length() > 0);
		File jar = new File(MicsSupport.getMicsHome(), "servicetool/cmubnl/servicegui.jar");
		// The expected line is the heap option, the IPv4 option, the downloaded jar path and the
		// JAC's address, followed by the newline that echo adds.
		assertEquals("-Xmx384M -Djava.net.preferIPv4Stack=true -jar " + jar + " -ip=127.0.0.1\n", Files.readString(args.toPath()));
		assertEquals(new String(SERVICE_GUI), Files.readString(jar.toPath()));
	}

	/** Started on autostart; the dialog stops it, starts it on another port and saves that port. */
	@Test
	void webServerDialog() throws Exception {
		// Autostart already runs the server on webPort before the dialog is opened.
		assertEquals(200, status(webPort));
		SwingUtilities.invokeLater(byTip(admin, "starts an embedded webserver and lets you monitor MICS with a webbrowser")::doClick);
		JDialog dialog = GuiDriver.dialog("MICS Status Server");
		JLabel state = GuiDriver.find(dialog.getContentPane(), JLabel.class, l -> ("" + l.getText()).startsWith("running on port"));
		assertEquals("running on port " + webPort, state.getText());
		int port = freePort();
		// Stop, the new port and Start run as one event-thread task, so the label is read only
		// after all three have been applied.
		SwingUtilities.invokeAndWait(() -> {
			GuiDriver.button(dialog.getContentPane(), "Stop").doClick();
			Dialogs.find(dialog.getContentPane(), JSpinner.class).setValue(port);
			GuiDriver.button(dialog.getContentPane(), "Start").doClick();
		});
		assertEquals("running on port " + port, state.getText());
		assertEquals(200, status(port));
		SwingUtilities.invokeAndWait(GuiDriver.button(dialog.getContentPane(), "Save Settings")::doClick);
		String conf = new File(MicsSupport.getMicsHome(), "conf/mics.conf").getPath();
		// The save is polled for, in case the file is written after the click returns.
		await("the saved port", () -> ("" + port).equals(saved(conf).getProperty("WEBSERVER_PORT")));
		assertEquals("true", saved(conf).getProperty("WEBSERVER_AUTOSTART"));

		// closed with the window's close button, the dialog saves nothing
		SwingUtilities.invokeLater(byTip(admin, "starts an embedded webserver and lets you monitor MICS with a webbrowser")::doClick);
		JDialog closed = GuiDriver.dialog("MICS Status Server");
		SwingUtilities.invokeAndWait(() -> {
			Dialogs.find(closed.getContentPane(), JSpinner.class).setValue(port + 1);
			// The port spinner is changed to port + 1 and the dialog is then closed with
			// WINDOW_CLOSING, as the title-bar button does; the check after this expects the
			// config to keep the saved port.
			closed.dispatchEvent(new WindowEvent(closed, WindowEvent.WINDOW_CLOSING));
		});
		// The live configuration is read on the event thread, after the close has been handled.
		SwingUtilities.invokeAndWait(() -> assertEquals("" + port, MicsApp.getInstance().getConfig().getProperty("WEBSERVER_PORT")));
	}

	/** Notification tab "JAC email settings": Edit, SSL, Write To JAC; read back as SSL; Test EMail. */
	@Test
	void jacEmailSettingsWrittenAndTested() throws Exception {
		Container notification = (Container) tabs.getComponentAt(tabs.indexOfTab("Notification"));
		AbstractButton settings = byTip(notification, "configure JAC device email settings");
		SwingUtilities.invokeAndWait(settings::doClick);
		JDialog dialog = GuiDriver.dialog("JAC Device EMail Configuration");
		AbstractButton edit = GuiDriver.button(dialog.getContentPane(), "Edit Configuration");
		// Text fields are listed in visit order (0 server, 1 port, 2 sender, 3 recipients); the
		// port reading 25 shows that the JAC's current settings have reached the dialog.
		await("the JAC's settings", () -> "25".equals(fields(dialog).get(1).getText()));
		SwingUtilities.invokeAndWait(() -> {
			edit.doClick();
			List<JTextField> f = fields(dialog);
			f.get(0).setText("smtp.lab.example");
			f.get(2).setText("jac@lab.example");
			f.get(3).setText("ops@lab.example; boss@lab.example");
			GuiDriver.button(dialog.getContentPane(), "SSL").doClick();
		});
		// The second click on Edit asks a Yes question and then shows an OK message; both replies
		// are queued before the click.
		var answers = Dialogs.answer(Dialogs.option(JOptionPane.YES_OPTION, null), Dialogs.option(JOptionPane.OK_OPTION, null));
		SwingUtilities.invokeAndWait(edit::doClick);
		answers.join();
		assertEquals("smtp.lab.example", standIn.store.get("jac", "JAC_EMAIL_OUTGOING_SERVER"));
		assertEquals("ops@lab.example; boss@lab.example", standIn.store.get("jac", "JAC_EMAIL_ADDRESSES"));
		assertEquals(465, standIn.store.get("jac", "JAC_EMAIL_PORT_NUMBER"));
		assertEquals(2, standIn.store.get("jac", "JAC_EMAIL_AUTHENTICATION"));

		assertEquals("The mail was sent. Please check your inbox.", clickAndAnswer(GuiDriver.button(dialog.getContentPane(), "Test EMail")));
		assertEquals(Boolean.TRUE, standIn.store.get("jac", "JAC_EMAIL_TEST"));
		SwingUtilities.invokeAndWait(GuiDriver.button(dialog.getContentPane(), "Close")::doClick);

		SwingUtilities.invokeAndWait(settings::doClick);
		JDialog again = GuiDriver.dialog("JAC Device EMail Configuration");
		await("the JAC's settings", () -> "465".equals(fields(again).get(1).getText()));
		// the radios are set after the port, in the same task on the event thread
		SwingUtilities.invokeAndWait(() -> {
		});
		assertTrue(GuiDriver.button(again.getContentPane(), "SSL").isSelected());
		SwingUtilities.invokeAndWait(GuiDriver.button(again.getContentPane(), "Close")::doClick);
	}

	static AbstractButton byTip(Container c, String tip) {
		// The tooltip must match exactly, so any change to a tooltip's text breaks the lookup of
		// that button.
		return GuiDriver.find(c, AbstractButton.class, b -> tip.equals(b.getToolTipText()));
	}

	/** Clicks the button and answers the option pane that it shows with OK (Yes); returns its message. */
	static String clickAndAnswer(AbstractButton button) throws Exception {
		// The reply handler runs on another thread, so the message is passed back through an
		// AtomicReference.
		AtomicReference<String> message = new AtomicReference<String>();
		var answer = Dialogs.answer(Dialogs.on(JOptionPane.class, p -> {
			message.set(String.valueOf(p.getMessage()));
			p.setValue(JOptionPane.OK_OPTION);
		}));
		// invokeLater keeps the test thread free, since a modal option pane would block an
		// invokeAndWait until it closed.
		SwingUtilities.invokeLater(button::doClick);
		answer.join();
		// the answer is queued on the event thread
		SwingUtilities.invokeAndWait(() -> {
		});
		return message.get();
	}

	static List<JTextField> fields(Window w) {
		List<JTextField> all = new ArrayList<JTextField>();
		// add always returns true, so the negated predicate never matches: find visits every text
		// field without stopping, and its own result is ignored.
		GuiDriver.find(((JDialog) w).getContentPane(), JTextField.class, f -> !all.add(f));
		return all;
	}

	static JLabel verdict(JDialog dialog) {
		// Gives null while the report has no label starting with "CHECK ", which the await in the
		// liquefier test relies on.
		return GuiDriver.find(dialog.getContentPane(), JLabel.class, l -> ("" + l.getText()).startsWith("CHECK "));
	}

	static MicsConfig saved(String conf) {
		try {
			// Checked exceptions are wrapped so that saved can be called inside await lambdas.
			return MicsConfig.loadConfig(conf);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static int status(int port) throws Exception {
		// Only the status code is read; if nothing listens on the port, the call throws instead of
		// returning a code.
		return ((HttpURLConnection) new URL("http://localhost:" + port + "/status.xml").openConnection()).getResponseCode();
	}
}
