/*
 * A modal Swing dialog that shows certificate details and lets the user either import a set of
 * certificates into one or more keystore files or decline. showModal builds the dialog and blocks
 * on setVisible until the dialog is disposed, then reports whether the import succeeded. The
 * import button calls importCertificates and then closes the dialog. The reject button closes it,
 * after a confirmation when a warning text is given. Both listeners reach back into this instance
 * through package-private methods, and the imported flag set during import is what showModal
 * returns.
 */
package bch.utility.net;

import bch.utility.swing.CheckIcon;
import bch.utility.swing.ComponentFactory;
import bch.utility.swing.CrossIcon;
import bch.utility.swing.FormLayout;

import bch.utility.resources.ResourceLoader;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

public class CertificateDialog extends JDialog {

	/**
	 * Written by importCertificates and read by showModal once the modal loop ends. It stays false
	 * when the dialog is closed without importing or when a certificate fails.
	 */
	private boolean imported = false;
	private final Certificate caCertificate;
	/**
	 * Certificates are written in this order, and each one's position (counting from 1) becomes
	 * the last part of its alias.
	 */
	private final Certificate[] certificates;
	private final String aliasPrefix;
	/**
	 * Every certificate goes into each of these keystores, all opened with the same password.
	 */
	private final File[] keyStoreFiles;
	private final char[] keyStorePassword;

	/**
	 * shows a CertificateDialog in modal mode
	 */
	public static boolean showModal(Window parentFrame, String title, Certificate sslCertificate, Certificate caCertificate, Certificate[] certificates, String aliasPrefix,
			File[] keyStoreFiles, char[] password, String message, boolean progressIcon, String rejectWarning) {
		CertificateDialog dlg = new CertificateDialog(parentFrame, title, sslCertificate, caCertificate, certificates, aliasPrefix, keyStoreFiles, password, message, progressIcon, rejectWarning);
		dlg.setSize(740, 780);
		dlg.setLocationRelativeTo(parentFrame);
		// This call blocks because the dialog is application-modal, and returns only after
		// confirmAndClose disposes the dialog.
		dlg.setVisible(true);
		return dlg.imported;
	}

	private CertificateDialog(Window parentWindow, String title, Certificate sslCertificate, Certificate caCertificate, Certificate[] certificates, String aliasPrefix, File[] keyStoreFiles, char[] password,
			String message, boolean progressIcon, String rejectWarning) {
		super(parentWindow, Dialog.ModalityType.APPLICATION_MODAL);
		this.caCertificate = caCertificate;
		this.certificates = certificates;
		this.aliasPrefix = aliasPrefix;
		this.keyStoreFiles = keyStoreFiles;
		this.keyStorePassword = password;
		setTitle(title);
		// Closing from the window frame does nothing by itself. Handling is left to the listener
		// registered next, which also receives the reject warning.
		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new RefillAction(this, rejectWarning));
		getContentPane().setLayout(new BorderLayout());
		JPanel content = new JPanel(new BorderLayout());
		// The optional icon sits to the left of the HTML message in the top area.
		if (progressIcon) {
			JLabel warningLabel = new JLabel(ResourceLoader.getInstance().getIcon("bch/mics/pics/process.png"), SwingConstants.LEFT);
			warningLabel.setVerticalAlignment(SwingConstants.TOP);
			warningLabel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
			warningLabel.setBackground(ComponentFactory.adjustColor(warningLabel.getBackground()));
			warningLabel.setOpaque(true);
			content.add(warningLabel, BorderLayout.WEST);
		}
		content.add(ComponentFactory.createHtmlPane(message), BorderLayout.CENTER);
		getContentPane().add(content, BorderLayout.NORTH);
		// The details come from the constructor arguments directly. The scroll pane keeps long
		// name lists reachable inside the fixed 740x780 size.
		JPanel details = createDetailsPanel(sslCertificate, caCertificate);
		getContentPane().add(new JScrollPane(details), BorderLayout.CENTER);
		JPanel buttonbar = createButtonPanel(rejectWarning);
		getContentPane().add(buttonbar, BorderLayout.SOUTH);
	}

	/**
	 * With a null confirmText the dialog closes without asking. Otherwise only a YES answer closes
	 * it, and NO or dismissing the prompt keeps it open.
	 */
	final void confirmAndClose(String confirmText) {
		if (confirmText == null || JOptionPane.showConfirmDialog(this, confirmText, "Confirm", JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.YES_OPTION) {
			setVisible(false);
			dispose();
		}
	}

	/**
	 * Order matters for the BoxLayout: the reject button comes first, then the warning label when
	 * a warning is given, then horizontal glue that pushes the import button to the right edge.
	 */
	private JPanel createButtonPanel(String rejectWarning) {
		JPanel toolbar = new JPanel(new FlowLayout(FlowLayout.LEFT));
		toolbar.setLayout(new BoxLayout(toolbar, BoxLayout.X_AXIS));
		toolbar.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		JButton importButton = ComponentFactory.createSmallButton("Import Certificate", new CheckIcon(18, 18, true));
		importButton.addActionListener(new ImportActionListener(this));
		JButton rejectButton = ComponentFactory.createSmallButton("Do NOT Import", new CrossIcon(18, 18, true));
		rejectButton.addActionListener(new DoNotImportListener(this, rejectWarning));
		toolbar.add(rejectButton);
		if (rejectWarning != null) {
			JLabel warningLabel = ComponentFactory.createSmallLabel(rejectWarning);
			warningLabel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
			warningLabel.setBackground(ComponentFactory.adjustColor(warningLabel.getBackground()));
			warningLabel.setOpaque(true);
			toolbar.add(warningLabel);
		}
		toolbar.add(Box.createHorizontalGlue());
		toolbar.add(importButton);
		return toolbar;
	}

	/**
	 * Writes each certificate into every keystore under the alias aliasPrefix_timestamp_n. The
	 * timestamp is taken once, so all certificates of one import share it. For example, with
	 * prefix "srv" the second certificate gets "srv_<timestamp>_2". The first failure, including a
	 * non-X509 entry, prints the trace, clears imported, shows an error and returns. Later
	 * certificates stay unwritten, while earlier ones remain in the keystores.
	 */
	final void importCertificates() {
		String dateStr = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		int n = 1;
		for (Certificate certificate : certificates) {
			try {
				if (certificate instanceof X509Certificate) {
					X509Certificate cert = (X509Certificate) certificate;
					// A temporary PEM copy. deleteOnExit removes it at JVM exit if the delete
					// below is skipped because a keystore write throws.
					File tempDir = File.createTempFile("remcert", "brkr.pem");
					tempDir.deleteOnExit();
					CertificateTools.exportPem(cert, tempDir);
					for (File ks : keyStoreFiles) {
						// putCertificate replaces any entry that already holds this alias.
						CertificateTools.putCertificate(ks, keyStorePassword, cert, aliasPrefix + "_" + dateStr + "_" + n);
					}
					tempDir.delete();
					// Set after each certificate, so the flag ends true only when the loop
					// completes. An empty certificates array leaves it false.
					imported = true;
				} else {
					throw new IOException("certificate format is not X509Certificate");
				}
			} catch (Exception e) {
				e.printStackTrace();
				imported = false;
				JOptionPane.showMessageDialog(this, "Certificate import failed: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
			// The suffix advances only after a successful certificate, since any failure returns
			// first.
			++n;
		}
	}

	/**
	 * Builds a two-column form, weighted 50:100, with two sections. The server certificate section
	 * appears only when that certificate is given. The CA root certificate section follows.
	 * Distinguished names are split into one indented row per RDN, and names LdapName cannot parse
	 * are shown as the raw string. Each section ends with a SHA-1 fingerprint as spaced hex.
	 */
	public static JPanel createDetailsPanel(Certificate sslCertficate, Certificate caCertficate) {
		JPanel detailPanel = new JPanel(new BorderLayout());
		detailPanel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createEmptyBorder(6, 6, 6, 6),
				BorderFactory.createTitledBorder("Certificate Details:")));
		JPanel pane = new JPanel();
		detailPanel.add(pane, BorderLayout.CENTER);
		FormLayout layout = new FormLayout(2, pane);
		layout.setColumnWeights(new double[] { 50.0, 100.0 });
		if (sslCertficate != null) {
			layout.addTitle("Server Certificate");
			if (sslCertficate instanceof X509Certificate) {
				X509Certificate scert = (X509Certificate) sslCertficate;
				layout.addLabel("Subject:");
				String subjectName = scert.getSubjectX500Principal().getName();
				try {
					LdapName subjectDn = new LdapName(subjectName);
					layout.addLabel("");
					// getRdns indexes RDNs from the right end of the name string, so the most
					// general component is listed first.
					for (Rdn rdn : subjectDn.getRdns()) {
						layout.addLabel("    " + rdn.getType());
						layout.addComponent(ComponentFactory.createSmallLabel("" + rdn.getValue()));
					}
				} catch (Exception e) {
					layout.addComponent(ComponentFactory.createSmallLabel(subjectName));
				}
				layout.addSpacer();
				layout.addLabel("Issuer:");
				String issuerName = scert.getIssuerX500Principal().getName();
				try {
					LdapName issuerDn = new LdapName(issuerName);
					layout.addLabel("");
					for (Rdn rdn : issuerDn.getRdns()) {
						layout.addLabel("    " + rdn.getType());
						layout.addComponent(ComponentFactory.createSmallLabel("" + rdn.getValue()));
					}
				} catch (Exception e) {
					layout.addComponent(ComponentFactory.createSmallLabel(issuerName));
				}
				layout.addSpacer();
			} else {
				// A non-X509 server certificate gets only a type note. The fingerprint below is
				// still computed from its encoded form.
				layout.addSpacer();
				layout.breakRow();
				layout.addLabel("unsupported certificate type: " + sslCertficate.getClass().getSimpleName());
			}
			byte[] fingerprint = CertificateTools.sha1Fingerprint(sslCertficate);
			layout.addLabel("SHA-1 Fingerprint:");
			// sha1Fingerprint returns null on any failure, which is shown as <unknown>.
			if (fingerprint != null) {
				layout.addComponent(ComponentFactory.createSmallLabel(CertificateTools.toHex(fingerprint)));
			} else {
				layout.addComponent(ComponentFactory.createSmallLabel("<unknown>"));
			}
			// This heading is added only inside the server branch. Without a server certificate,
			// the CA rows start with no title.
			layout.addTitle("CA Root Certificate");
		}
		// The CA section shows only the subject, not the issuer.
		if (caCertficate instanceof X509Certificate) {
			X509Certificate scert = (X509Certificate) caCertficate;
			layout.addLabel("Subject:");
			String name = scert.getSubjectX500Principal().getName();
			try {
				LdapName dn = new LdapName(name);
				layout.addLabel("");
				for (Rdn rdn : dn.getRdns()) {
					layout.addLabel("    " + rdn.getType());
					layout.addComponent(ComponentFactory.createSmallLabel("" + rdn.getValue()));
				}
			} catch (Exception e) {
				layout.addComponent(ComponentFactory.createSmallLabel(name));
			}
			layout.addSpacer();
		} else {
			layout.addSpacer();
			layout.breakRow();
			layout.addLabel("unsupported certificate type: " + caCertficate.getClass().getSimpleName());
		}
		byte[] digest = CertificateTools.sha1Fingerprint(caCertficate);
		layout.addLabel("SHA-1 Fingerprint:");
		if (digest != null) {
			layout.addComponent(ComponentFactory.createSmallLabel(CertificateTools.toHex(digest)));
		} else {
			layout.addComponent(ComponentFactory.createSmallLabel("<unknown>"));
		}
		layout.addFiller();
		return detailPanel;
	}
}
