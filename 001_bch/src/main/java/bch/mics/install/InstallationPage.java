/*
 * Builds the installer's final confirmation step: the installation date, the automatic-update
 * choice and, when remote monitoring is active, a check of its HTTPS certificate. createPanel
 * decides whether the certificate counts as verified, verifyCertificate can change that later
 * through the Verify button, and finishStep refuses to proceed while it is unverified. Once its
 * checks pass, finishStep saves the inputs to GlobalState, may import certificates from a
 * custom.jks next to the trust store, locks the controls, and renews the internal web server
 * certificate when needed. Small listener classes, reading this page's package-visible fields,
 * drive the date popup, the check box colour and the Verify button.
 */
package bch.mics.install;

import bch.mics.MicsSupport;
import bch.mics.app.MicsApp;
import bch.mics.config.MicsConfig;
import bch.mics.monitoringunits.remote.security.KeystorePassword;
import bch.mics.remotemon.RemoteMonitorClient;
import bch.mics.remotemon.RemoteSslException;
import bch.mics.report.CertificateUtil;
import bch.mics.report.WebServerManager;
import bch.utility.common.PasswordUtil;
import bch.utility.common.TimeUtil;
import bch.utility.dialog.calendar.CalendarPanel;
import bch.utility.net.CertificateTools;
import bch.utility.swing.ComponentFactory;
import bch.utility.swing.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
import javax.net.ssl.SSLException;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.UIManager;


public class InstallationPage implements InstallStep {
    private final String titleText = "Confirm";
    private final String idText = "Confirm";
    
    /**
     * Shared with DatePickerCallback, so the displayed text and the parse in finishStep use the
     * same yyyy-MM-dd pattern.
     */
    final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Read-only in the panel; only the date picker callback changes its text.
     */
    final JTextField dateField = new JTextField("", 8);
    final JCheckBox autoUpdateBox;
    final JButton calendarButton = ComponentFactory.createButton("", MicsApp.loadIcon("bch/mics/pics/cal.gif"));

    /**
     * Set by createPanel and verifyCertificate; finishStep throws while it is false.
     */
    private boolean certVerified = false;

    public InstallationPage() {
        autoUpdateBox = new AutoUpdateCheckBox(this, "Automatically check for MICS updates (recommended)");
    }

    @Override
    public String getBorderTitle() {
        return titleText;
    }

    @Override
    public String getTabTitle() {
        return idText;
    }
    
    @Override
    public void finishStep(final JFrame frame, final List<String> stepsList) throws ConversionException {
        GlobalState.connected = autoUpdateBox.isSelected();
        MicsSupport.log("automatic updates " + (GlobalState.connected ? "ACTIVATED" : "DISABLED"));
        
        try {
            // SimpleDateFormat.parse reads from the start of the text and may ignore trailing
            // characters; any parse failure becomes an "Invalid installation date" error.
            GlobalState.lastUpdate = dateFormat.parse(dateField.getText().trim());
        } catch (Exception e) {
            throw new ConversionException("Invalid installation date given");
        }
        if (!certVerified) {
            throw new ConversionException("Please verify HTTPS certificate before proceeding");
        }
        // Runs only when no update is available; it merges custom.jks from the trust store's
        // folder, using one password for both stores.
        if (!GlobalState.updateAvailable) {
            // import the certificates of an existing "custom.jks" into the trust store
            char[] password = KeystorePassword.PASSWORD;
            // The trust store location comes from the javax.net.ssl.trustStore system property, so
            // that property must be set before this step runs.
            final String trustStore = System.getProperty("javax.net.ssl.trustStore");
            final File trustStoreFile = new File(trustStore);
            final File customStoreFile = new File(trustStoreFile.getParentFile(), "custom.jks");
            if (customStoreFile.exists()) {
                try {
                    MicsSupport.log("importing certificates from " +customStoreFile + " to " + trustStoreFile);
                    // Returns the number of imported entries, which is only logged.
                    int aliases = CertificateTools.importKeyStore(customStoreFile, password, trustStoreFile, password);
                    MicsSupport.log(aliases +" custom certificates imported");
                } catch (IOException e) {
                    MicsSupport.log("Error importing existing certificates from " +customStoreFile+ " to " + trustStoreFile);
                    e.printStackTrace();
                    // A failed import aborts the step before the controls are disabled.
                    throw new ConversionException("Error importing existing certificates");
                }
            } else {
                MicsSupport.log("no " + customStoreFile.getName() + " present");
            }
        }
        
        autoUpdateBox.setEnabled(false);
        calendarButton.setEnabled(false);
        
        // Errors in this call are logged and swallowed inside the method, so they never fail the
        // step.
        checkWebserverCertificate();
    }
    
    /**
     * Keeps the internal web server's keystore conf/micsws.p12 usable by regenerating it when it
     * is missing, expires within a year, or names another host.
     */
    private void checkWebserverCertificate() {
        MicsSupport.log("checking certificate for internal webserver...");
        try {
            // The first local address serves as the host name; the password is derived from that
            // name in lower case followed by its length, so a 9-character name "Mics-Host" gives
            // the input "mics-host9".
            final String hostName = WebServerManager.getLocalAddresses().get(0);
            final String alias = "micsws";
            char[] password = PasswordUtil.derive(hostName.toLowerCase() + hostName.length()).toCharArray();
            
            File webcertFile;
            final File parent = MicsSupport.getMicsHome();
            
            
            MicsSupport.debugLog("\thostName=" +hostName);
            final File keystoreFile = new File(new File(parent, "conf"), "micsws.p12");
            MicsSupport.debugLog("\tkeystore=" +keystoreFile+ " (" +(keystoreFile.exists() ? "exists" : "not present")+ ")");
            
            X509Certificate cert = null;
            boolean certExists = false, hostnameMatches = false, certExpired = false;
            
            // One year ahead in milliseconds: 1000L*3600*24*365 = 31,536,000,000, computed as long
            // so it cannot overflow int; checkValidity against this date fails if the certificate
            // ends within the next 365 days.
            final Date expiryDate = new Date(System.currentTimeMillis()+ 1000L*3600*24*365);
            // When findCertificate returns null, certExists stays false, which forces
            // regeneration.
            if (null != (cert = CertificateTools.findCertificate(keystoreFile, password, alias))) {
                // certificate present, check for validity
                certExists = true;
                try {
                    cert.checkValidity(expiryDate);
                } catch (CertificateExpiredException | CertificateNotYetValidException e) {
                    certExpired = true;
                }
                if (certExpired)
                    MicsSupport.log("\tcertificate has expired/will expire before " + MicsSupport.dateOnlyFormat.get().format(expiryDate));
                
                // check if certificate is ok to work with this hostname
                LdapName dn = new LdapName(cert.getSubjectX500Principal().getName());
                // Only the first CN attribute is compared, ignoring case; a subject without a CN
                // leaves hostnameMatches false and triggers regeneration.
                for (Rdn rdn : dn.getRdns()) {
                    if ("CN".equalsIgnoreCase(rdn.getType())) {
                        String name = (String) rdn.getValue();
                        MicsSupport.debugLog("\thostname in certificate: " +name);
                        hostnameMatches = hostName.equalsIgnoreCase(name);
                        if (!hostnameMatches)
                            MicsSupport.log("\tcertificate hostname mismatch: hostname=" +hostName+ "  cert=" +name);
                        
                        break;
                    }
                }
            }
            
            MicsSupport.debugLog("\tcertificate exists: " + certExists);
            MicsSupport.debugLog("\tcertificate expired before " + MicsSupport.dateOnlyFormat.get().format(expiryDate) + ": " + certExpired);
            MicsSupport.debugLog("\tcertificate hostname matches: " + hostnameMatches);
            // If any single check fails, the old keystore and the host's exported certificate file
            // are both deleted before new ones are generated with the same password.
            if (!certExists || certExpired || !hostnameMatches) {
                MicsSupport.log("\tcreating new certificates...");
                // delete keystore and certificate file
                keystoreFile.delete();
                // The exported certificate sits under web_monitoring, with a file name derived
                // from the host name.
                webcertFile = new File(new File(parent, "web_monitoring"), CertificateUtil.certFileName(hostName));
                webcertFile.delete();

                CertificateUtil.generateCertificates(hostName, password);
            } else {
                MicsSupport.log("\t-> present and validated");
            }
        } catch (Exception e) {
            // Any failure, such as get(0) on an empty address list, is only logged, and the
            // installation continues without a renewed certificate.
            MicsSupport.log("error checking webserver certificate: " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public JComponent createPanel(JFrame frame) {
        final JPanel outerPanel = new JPanel(new BorderLayout());
        outerPanel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 8));

        final JPanel panel = new JPanel();
        // Three columns; the weights 0, 0, 100 give all spare width to the third column.
        final FormLayout layout = new FormLayout(3, panel);
        layout.setColumnWeights(new double[] {0, 0, 100});

        layout.addComponent(ComponentFactory.createSmallLabel("Installation date"));
        dateField.setEditable(false);
        layout.addComponent(dateField);
        layout.addComponent(calendarButton);
        calendarButton.addActionListener(new DatePickerAction(this));
        layout.addSpacer();

        layout.addComponent(ComponentFactory.createSmallLabel("Updates:"));
        layout.breakRow();

        layout.addComponent(autoUpdateBox);

        // An available update skips the certificate check entirely and counts as verified.
        if (GlobalState.updateAvailable) {
            certVerified = true;
        } else if ("true".equalsIgnoreCase(GlobalState.mainProperties.getProperty("REMOTEMON_ACTIVATED", "false"))) {
            MicsSupport.log("remote-monitoring active");
            MicsConfig config = new MicsConfig();
            config.putAll(GlobalState.mainProperties);
            // The client is built from a copy of the main properties and is kept for the Verify
            // button.
            final RemoteMonitorClient verifier = new RemoteMonitorClient(config, false);
            try {
                // A trial send decides the state: success verifies, an IOException whose cause is
                // a RemoteSslException wrapping an SSLException leaves it unverified, and any
                // other IOException counts as verified because there is no connection to test.
                verifier.sendData(GlobalState.bisData, false, null);
                certVerified = true;
                MicsSupport.log("certificate verified");
            } catch (IOException e) {
                if (e.getCause() instanceof RemoteSslException && e.getCause().getCause() instanceof SSLException) {
                    MicsSupport.log("certificate exception: " +e.getCause().getMessage());
                    certVerified = false; 
                } else {
                    MicsSupport.log("no connection to remote monitoring: " +e.getMessage());
                    certVerified = true;
                }
            }
            // Only the SSL failure case adds the Verify section, and its button calls
            // verifyCertificate with this same client.
            if (!certVerified) {

                layout.addTitle("Remote-Monitoring");
                layout.addComponent(ComponentFactory.createSmallLabel("Please verify the HTTPS certificate"));
                layout.breakRow();
                JButton verifyButton = ComponentFactory.createButton("Verify...", 
                        MicsApp.loadIcon("bch/mics/pics/hyperlink.png"));
                verifyButton.addActionListener(new VerifyCertificateAction(this, frame, verifier));
                verifyButton.setMargin(new Insets(0, 0, 0, 0));
                layout.addComponent(verifyButton);
            }
        } else {
            certVerified = true;
            MicsSupport.log("remote-monitoring INACTIVE");
        }
        
        layout.addFiller();
        outerPanel.add(panel, BorderLayout.CENTER);

        // GlobalState.lastUpdate must be set before this panel is built.
        dateField.setText(dateFormat.format(GlobalState.lastUpdate));

        // A null saved choice defaults to updates enabled.
        autoUpdateBox.setSelected(GlobalState.connected != null ? GlobalState.connected : true);
        // The initial colour matches what AutoUpdateColorListener sets on each click: red while
        // unticked.
        autoUpdateBox.setForeground(autoUpdateBox.isSelected() ? UIManager.getColor("CheckBox.foreground") : Color.RED);
        autoUpdateBox.addActionListener(new AutoUpdateColorListener(this));

        StringBuilder buffer = new StringBuilder();
        buffer.append("\n");
        buffer.append("Press 'Finish' to complete the MICS installation.\n");
        
        final JComponent infoPanel = ComponentFactory.createHtmlPane(buffer.toString());
        outerPanel.add(infoPanel, BorderLayout.SOUTH);

        return outerPanel;
    }

    /**
     * Sends the data again, this time with the frame as parent; a 200 result is reported as
     * trusted. Only an exception whose cause is a RemoteSslException wrapping an SSLException
     * returns before certVerified is set; other exceptions, such as a missing connection, fall
     * through to it.
     */
    void verifyCertificate(JFrame frame, RemoteMonitorClient provider) {
        try {
            if (provider.sendData(GlobalState.bisData, true, frame) == 200) {
                JOptionPane.showMessageDialog(frame, "Certificate is in trust store", "Certificate Validation", 
                        JOptionPane.PLAIN_MESSAGE, null);
            } else {
                JOptionPane.showMessageDialog(frame, "Error verifying certificate", "Error", 
                        JOptionPane.ERROR_MESSAGE, null);
            }
        } catch (Exception e) {
            if (e.getCause() instanceof RemoteSslException && e.getCause().getCause() instanceof SSLException) {
                MicsSupport.log("certificate exception: " + e.getCause().getMessage());
                JOptionPane.showMessageDialog(frame, "Error verifying certificate", "Error", 
                        JOptionPane.ERROR_MESSAGE, null);
                return;
            }
            // without a connection the certificate counts as checked
        }
        certVerified = true;
    }
    
    /**
     * The calendar starts at the beginning of the given day and the popup is anchored at parent's
     * top-left corner; CalendarPopupListener hands the date to callback when the popup hides.
     */
    final void showDatePicker(final long date, final JComponent parent, DateCallback callback) {
        final CalendarPanel calendarPanel = new CalendarPanel(TimeUtil.startOfDay(date));
        final JPopupMenu popup = new JPopupMenu();
        calendarPanel.setTargetComponent(popup);
        popup.add(calendarPanel);
        popup.addPopupMenuListener(new CalendarPopupListener(this, callback, calendarPanel));
            
        popup.show(parent, 0, 0);
    }
    
}
