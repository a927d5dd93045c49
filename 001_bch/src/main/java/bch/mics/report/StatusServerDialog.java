/*
 * A modal dialog that configures and controls the embedded status web server. It shows the
 * reachable URLs, lets the user choose port, HTTPS and autostart, and starts or stops the server
 * through WebServerManager. Its widgets are package-visible so the separate listener classes can
 * read and change them; those listeners fill the URL pane from a template and keep the port and
 * HTTPS controls enabled only while the server is stopped. The constructor blocks in setVisible
 * until the dialog closes, then writes the three settings to the config.
 */
package bch.mics.report;

import bch.mics.MicsSupport;
import bch.mics.config.MicsConfig;
import bch.utility.common.DesktopUtil;
import bch.utility.swing.ComponentFactory;
import bch.utility.swing.DialogButtonPanel;
import bch.utility.swing.FormLayout;
import bch.utility.resources.ResourceLoader;
import bch.utility.swing3.StyledConsole;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.io.File;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.SpinnerNumberModel;

public final class StatusServerDialog extends JDialog {
	
	/**
	 * Package-private so that HttpsToggleListener, PortChangeListener and the start and stop
	 * listeners can read and toggle it.
	 */
	final JCheckBox httpsCheckBox = ComponentFactory.createSmallCheckBox("use HTTPS");
	private final JCheckBox autostartCheckBox = new JCheckBox("Autostart", false);
	private final JLabel statusLabel = new JLabel("");
	final JButton startButton = new JButton("Start", ResourceLoader.getInstance().getIcon("bch/mics/pics/green.gif"));
	final JButton stopButton = new JButton("Stop", ResourceLoader.getInstance().getIcon("bch/mics/pics/red.gif"));
	
	final JSpinner portSpinner;
	final SpinnerNumberModel portModel;
	

	public StatusServerDialog(final Window parent, final MicsConfig config) {
		// APPLICATION_MODAL makes setVisible below block until the dialog closes, so the code
		// after it sees the final widget values.
		super(parent, "MICS Status Server", Dialog.ModalityType.APPLICATION_MODAL);
		getContentPane().setLayout(new BorderLayout());
		
		// The port range is 1 to 65535 on Windows and 1024 to 65535 elsewhere, with a default of
		// 8080 and a step of 1.
		int minValue = 1024;
		if (DesktopUtil.isWindows()) {
			minValue = 1;
		}
		
		portModel = new SpinnerNumberModel(8080, minValue, 65535, 1);
		portSpinner = new JSpinner(portModel);
		
		JTabbedPane tabbedPane = new JTabbedPane();
		tabbedPane.addTab("Status Server", createServerPanel(config));
		getContentPane().add(tabbedPane, BorderLayout.CENTER);

		DialogButtonPanel btnPanel = new DialogButtonPanel(this, true, true, "Save Settings");
		getContentPane().add(btnPanel, BorderLayout.SOUTH);

		setMinimumSize(new Dimension(300, 320));
		pack();
		setLocationRelativeTo(parent);
		setVisible(true);
		
		// The settings are stored only when the button panel reports isClosed(); onConfigChanged
		// comes after all three setProperty calls so that it sees each of them.
		if (!btnPanel.isClosed()) {
			return;
		}
		
		config.setProperty("WEBSERVER_AUTOSTART", "" + autostartCheckBox.isSelected());
		config.setProperty("WEBSERVER_PORT", "" + portSpinner.getValue());
		config.setProperty("WEBSERVER_USE_SSL", "" + httpsCheckBox.isSelected());
		config.onConfigChanged();

	}
	
	private JPanel createServerPanel(final MicsConfig config) {
		JPanel panel = new JPanel();
		FormLayout form = new FormLayout(2, panel);
		
		String info = "MICS provides an embedded webserver which delivers the magnet status.\n" + 
					  "If activated, the web page can be reached under:"; 
		form.addTextPane(info);
		form.breakRow();
		
		// URL template; the listeners below fill in protocol and port
		
		String urlPrototype = WebServerManager.joinAddresses("#protocol://", ":#port/");
		JTextPane availableURLs = null;
		// The pane first shows the raw template; the listeners and the end of this method replace
		// it with a filled-in URL.
		form.addComponent(availableURLs = createUrlPane(urlPrototype));

		form.addSpacer();
		
		form.addTitle("Options");
		
		form.addComponent(ComponentFactory.createPlainLabel("Server Port"));
		
		JPanel pnl = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		pnl.add(this.portSpinner);
		pnl.add(Box.createHorizontalStrut(30));
		
		pnl.add(this.httpsCheckBox);
		// Added before the saved settings are loaded, but setSelected below fires no ActionEvent,
		// so restoring the HTTPS flag neither resets the port nor opens the notice.
		httpsCheckBox.addActionListener(new HttpsToggleListener(this, availableURLs, urlPrototype));
		pnl.add(Box.createHorizontalStrut(5));
		
		JLabel hintLabel = new JLabel(ResourceLoader.getInstance().getIcon("bch/mics/pics/info2.png"));
		hintLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		hintLabel.addMouseListener(new InfoIconListener(this));
		pnl.add(hintLabel);
		
		form.addComponent(pnl);
		// Added before the saved port is loaded, so the setValue below may already refresh the URL
		// pane.
		this.portSpinner.addChangeListener(new PortChangeListener(this, availableURLs, urlPrototype));
		
		form.addLabel("");
		form.addComponent(this.autostartCheckBox);
		form.addSpacer();
		
		form.addTitle("Operations");
		JPanel opsPnl = new JPanel();
		form.addLabel("");
		form.addComponent(opsPnl);
		opsPnl.add(this.startButton);
		opsPnl.add(this.stopButton);
		form.addFiller();
		this.startButton.addActionListener(new StartServerListener(this));
		this.stopButton.addActionListener(new StopServerListener(this));
		
		form.addSpacer();
		form.addComponent(ComponentFactory.createPlainLabel("Status:  "));
		form.addComponent(this.statusLabel);
		form.addSpacer();

		// init...
		
		refreshStatus();
		
		// The buttons reflect whether the server is already running when the dialog opens; port
		// and HTTPS can be edited only while it is stopped.
		this.startButton.setEnabled(!WebServerManager.getInstance().isRunning());
		this.stopButton.setEnabled(WebServerManager.getInstance().isRunning());
		
		// init. GUI state...
		
		this.portSpinner.setEnabled(!WebServerManager.getInstance().isRunning());
		this.httpsCheckBox.setEnabled(!WebServerManager.getInstance().isRunning());
		
		this.autostartCheckBox.setSelected(config.getProperty("WEBSERVER_AUTOSTART", "false").equalsIgnoreCase("true"));
		// A non-numeric WEBSERVER_PORT throws NumberFormatException and aborts building the
		// dialog.
		this.portSpinner.setValue(Integer.parseInt(config.getProperty("WEBSERVER_PORT","8080")));
		this.httpsCheckBox.setSelected(config.getProperty("WEBSERVER_USE_SSL", "false").equalsIgnoreCase("true"));
		
		// Needed because restoring the HTTPS flag triggers no listener, so otherwise the protocol
		// would stay as the port listener last wrote it.
		availableURLs.setText(urlPrototype.replace("#port", "" + this.portSpinner.getValue()).replace("#protocol", this.httpsCheckBox.isSelected() ? "https" : "http"));
		
		return panel;
	}
	
	/**
	 * Shows the certificate notice for the first local address; an empty address list throws. The
	 * path matches the PEM that generateCertificates writes when given the same host. Choice 0
	 * opens the how-to PDF, choice 1 opens the folder, and Close or dismissing the dialog (-1)
	 * does nothing.
	 */
	final void showHttpsOptions() {
		String host = WebServerManager.getLocalAddresses().get(0);
		
		File root = MicsSupport.getMicsHome();
		File certFile = new File(new File(root, "web_monitoring"), CertificateUtil.certFileName(host));
		
		Object[] options = {"Display How-To...", "Open Folder...", "Close"};
		
		JTextPane certPathMessage = new JTextPane();
		certPathMessage.setBackground(getBackground());
		certPathMessage.setContentType("text/html");
		certPathMessage.setEditable(false);
		
		// The replace call binds only to the last string literal, which is the one that holds
		// #path.
		certPathMessage.setText(
				"<html><body style=\"font-family:arial\"><h3>Important Notice:</h3><h4>To prevent security warnings, you need to import the MICS root certificate<br/>\n" + 
				"into your webbrowser's list of trusted certificates.<br/>\n" + 
				"<br/>\n" + 
				"The root certificate for this MICS installation is located in the following folder:</h4><center><h3>#path</h3></center></body></html>".replace("#path", certFile.getAbsolutePath()));
		
		int n = JOptionPane.showOptionDialog(this, certPathMessage, "HTTPS Option", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, options, options[0]);
		
		if (n == 0) {
			File pdf = new File(new File(MicsSupport.getMicsHome(), "docs"), "howto_cert_import.pdf");
			System.out.println("display " + pdf);
			openFile(pdf);
		}
		else if (n == 1) {
			DesktopUtil.openFolder(certFile.getParentFile().getAbsolutePath());
		}
	}
	
	/**
	 * Tries the Desktop API first; if it is unavailable or throws, falls back to "cmd /c" on
	 * Windows or gnome-open elsewhere. The fallback process is not awaited, and a failure only
	 * gets logged.
	 */
	private void openFile(File file) {
		boolean err = true;

		if (DesktopUtil.isDesktopAvailable()) {
			try {
				Desktop.getDesktop().open(file);
				err = false;
			} catch (final Exception e) {
				MicsSupport.log(e.getMessage());
			}
		}
		
		if (err) {
			try {
				String[] cmd = null;
				
				if (DesktopUtil.isWindows()) {
					cmd = new String[] {"cmd", "/c", file.getAbsolutePath()};
				}
				else {
					cmd = new String[] {"gnome-open",  file.getAbsolutePath()};
				}
				
				Runtime.getRuntime().exec(cmd);
			} catch (final IOException e2) {
				MicsSupport.log(e2.getMessage());
			}
		}
	}

	void refreshStatus() {
		this.statusLabel.setText(WebServerManager.getInstance().getStatus());
	}
	
	/**
	 * The pane is built on a StyledConsole document that holds the template, and it is transparent
	 * and read-only so it reads like a label.
	 */
	private JTextPane createUrlPane(String urlPrototype) {
		StyledConsole c = new StyledConsole(false);
		c.appendUrl(urlPrototype);
		
		JTextPane pane = new JTextPane(c);
		pane.setOpaque(false);
		pane.setEditable(false);
		pane.setBorder(BorderFactory.createEmptyBorder(2, 10, 2, 2));
		return pane;
	}

}
