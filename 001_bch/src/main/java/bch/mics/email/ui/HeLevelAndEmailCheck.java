/*
 * Runs up to two checks against a JAC device and reports problems to the user. When enabled, the
 * helium check compares the device's below-optimum level with the BIS minimum operating level and
 * warns if they differ by more than a configurable tolerance. When enabled, the email check reads
 * the device's email settings and, if a required field is blank, opens an EmailConfigDialog seeded
 * from the application's own mail settings. Each check catches its own exceptions, so a failure in
 * the first still lets the second run.
 */
package bch.mics.email.ui;

import bch.mics.MicsSupport;
import bch.mics.app.MicsApp;
import bch.mics.config.EmailConfig;
import bch.mics.monitoringunits.MonitoringUnit;
import bch.utility.resources.ResourceLoader;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

class HeLevelAndEmailCheck implements Runnable {
    final boolean checkHeLevel;
    final MonitoringUnit monitoringUnit;
    final JComponent component;
    final boolean checkEmail;
    final JacConnection jacDevice;

    HeLevelAndEmailCheck(JacConnection jac, boolean checkHeliumConfigFirst, MonitoringUnit mu, JComponent comp, boolean checkEmailConfigFirst) {
        this.jacDevice = jac;
        checkHeLevel = checkHeliumConfigFirst;
        monitoringUnit = mu;
        component = comp;
        checkEmail = checkEmailConfigFirst;
    }

    public void run() {
        String msg;
        if (checkHeLevel) {
            try {
                // The tolerance comes from a property that defaults to 3.0 percentage points; a
                // malformed value throws here and lands in the catch below.
                double warnDiff = Double.parseDouble(monitoringUnit.getMics().getProperty("RZ_CHECK_HE_MAL_DIFF_WARNLEVEL", "3.0"));
                double belowOptimumLevel = jacDevice.readRzHeLevelBelowOptimum();
                double belowMinAllowedLevel = MicsApp.getInstance().getBisData().grphelium.minLevelOp.val();
                // Example: JAC 15.0, BIS 10.0 and tolerance 3.0 give a difference of 5.0, which
                // exceeds 3.0, so the dialog is shown; a difference of exactly 3.0 would not.
                if (Math.abs(belowOptimumLevel - belowMinAllowedLevel) > warnDiff) {
                    msg = "Note:\n\n" +
                            "Minimum allowed He level settings are inconsistent:\n" +
                            "Limit in BIS: " + MicsSupport.oneDecimalFormat.get().format(belowMinAllowedLevel) + "%\n" +
                            "Limit in JAC: " + MicsSupport.oneDecimalFormat.get().format(belowOptimumLevel) + "%\n\n" +
                            "During installation:\n" +
                            "Please check upper limit setting with the JAC service gui\n\n" +
                            "During normal operation:\n" +
                            "Please call BRUKER support";
                    JOptionPane.showMessageDialog(component, msg, "He Limit Configuration Mismatch", JOptionPane.QUESTION_MESSAGE, ResourceLoader.getInstance().getIcon("bch/mics/pics/warning.gif"));
                }
            } catch (Exception e) {
                MicsSupport.log("Error retrieving he limit configuration from JAC " + jacDevice.systemType + ": " + e.getMessage());
                e.printStackTrace();
                monitoringUnit.reportError(jacDevice.systemType + ": Error retrieving he limit configuration from JAC", e.getMessage());
            }
        }
        if (checkEmail) {
            // Any value other than "true", ignoring case, disables the warning.
            boolean warn = monitoringUnit.getMics().getProperty("JAC_WARN_EMAIL_NOT_CONFIGURED", "true").equalsIgnoreCase("true");
            try {
                EmailConfig jacEmailConfig = jacDevice.readEmailConfig();
                // Host, sender and recipients must all be non-blank after trimming; a single blank
                // field is enough to trigger the prompt.
                if (warn && (jacEmailConfig.host.trim().length() == 0 || jacEmailConfig.sender.trim().length() == 0 || jacEmailConfig.recipients.trim().length() == 0)) {
                    monitoringUnit.notifyUser(jacDevice.systemType + ": EMail configuration missing", "EMailing on JAC device not configured");

                    String recipient = monitoringUnit.getMics().getProperty("JAC_DEFAULT_EMAIL_RECIPIENTS", "").trim();
                    EmailConfig defaultEmailSettings = monitoringUnit.getMics().getMailSettings();
                    // The proposed settings copy every field of the application's mail settings
                    // except recipients, which come from a separate property that defaults to
                    // empty.
                    EmailConfig emailConfig = new EmailConfig(defaultEmailSettings.host, defaultEmailSettings.sender, recipient,
                            defaultEmailSettings.username, defaultEmailSettings.password, defaultEmailSettings.port,
                            defaultEmailSettings.ssl, defaultEmailSettings.tls, defaultEmailSettings.protocols);

                    // Cleared before the dialog opens, so the warning condition reads false on
                    // later checks whatever the user does in the dialog.
                    monitoringUnit.getMics().setProperty("JAC_WARN_EMAIL_NOT_CONFIGURED", "false");
                    EmailConfigDialog.showDialog(null, emailConfig, jacDevice);
                }
            } catch (Exception e) {
                MicsSupport.log("Error retrieving email configuration from JAC " + jacDevice.systemType + ": " + e.getMessage());
                e.printStackTrace();
                monitoringUnit.reportError(jacDevice.systemType + ": Error retrieving email configuration from JAC", e.getMessage());
            }
        }
    }
}
