/*
 * Moves installer settings between GlobalState's static fields and three XML property files in the
 * MICS folder's conf directory: mics.conf, standalone.conf and n2_sensor.conf. loadSettings reads
 * mics.conf first and then the other two. When a file is absent and no update is pending, it reads
 * the shipped default under files/conf instead. It then copies values into GlobalState, using
 * defaults for missing keys. saveSettings writes GlobalState back into the same Properties objects
 * that loading stored and fills in network defaults. It writes mics.conf before the other two
 * files, so loadSettings must run first.
 */
package bch.mics.install;

import bch.mics.MicsSupport;
import bch.mics.config.MicsConfig;
import bch.mics.monitoringunits.nitrogen.NitrogenMath;
import bch.mics.monitoringunits.types.RsConverterType;
import bch.mics.monitoringunits.units.MonitoringUnit;
import bch.mics.bsms.BsmsConstants;
import bch.mics.bsms.ServerType;
import bch.mics.email.ui.JacDeviceBase;
import bch.utility.common.MailSender;
import bch.utility.io.FileUtils;

import ch.bruker.jac.config.JacPublicDefinitions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Properties;

/**
 * Holds no state of its own; every value passes through GlobalState, which both the load and save
 * paths read and write.
 */
public class ConfigFileHandler {

    /**
     * A missing folder returns quietly and leaves GlobalState untouched. Parse and read errors are
     * logged and appended to warnings, and loading goes on. All warnings are thrown together as
     * one MigrationException only after every file has been tried. A missing file while
     * GlobalState.updateAvailable is set is different and throws at once.
     */
    static void loadSettings(File micsFolder) throws MigrationException {
        if (!micsFolder.exists()) {
            return;
        }

        StringBuilder warnings = new StringBuilder();

        File config = new File(micsFolder, "conf/mics.conf");
        if (config.exists()) {
            MicsSupport.log("Importing settings from " + config);
            FileInputStream in = null;
            try {
                in = new FileInputStream(config);
                MicsConfig properties = new MicsConfig();
                // loadFromXML expects the java.util.Properties XML format; a malformed file lands
                // in the catch below, and its message is kept for the warning.
                properties.loadFromXML(in);
                GlobalState.mainProperties = properties;
                // Normalization runs only on an imported mics.conf, never on the shipped default.
                // It runs before any field is read, so values it rewrites are the ones GlobalState
                // sees.
                normalizeProperties(properties);
            } catch (Exception e) {
                MicsSupport.log("Error importing settings from " + config);
                e.printStackTrace();
                warnings.append("Error importing settings from " + config + "\nMessage: " + e.getMessage() + "\n");
            } finally {
                FileUtils.closeQuietly(in);
            }
        } else {
            // During an update the installation must supply its own mics.conf, so a missing file
            // aborts rather than falling back to defaults.
            if (GlobalState.updateAvailable) {
                throw new MigrationException(config + " does not exist");
            }

            // When neither file exists, mainProperties keeps whatever it held before, and the
            // reads below use that object.
            File defaultConfig = new File(GlobalState.micsFolder, "files/conf/mics.conf");
            if (defaultConfig.exists()) {
                MicsSupport.log("Reading default settings from " + defaultConfig);
                FileInputStream in = null;
                try {
                    in = new FileInputStream(defaultConfig);
                    MicsConfig properties = new MicsConfig();
                    properties.loadFromXML(in);
                    GlobalState.mainProperties = properties;
                } catch (Exception e) {
                    MicsSupport.log("Error reading default settings from " + defaultConfig);
                    e.printStackTrace();
                    warnings.append("Error reading default settings from " + defaultConfig + "\nMessage: " + e.getMessage() + "\n");
                } finally {
                    FileUtils.closeQuietly(in);
                }
            }
        }

        // Each flag is parsed with Boolean.parseBoolean, so any text other than a case-insensitive
        // "true" yields false; the default argument applies only when the key is absent.
        GlobalState.connected = Boolean.parseBoolean(GlobalState.mainProperties.getProperty("CHECK_FOR_UPDATE", "true"));

        String magnetInstallationDate = GlobalState.mainProperties.getProperty("MagnetInstallationDate", null);
        // The date is stored as a string of epoch milliseconds, as saveSettings writes it from
        // getTime(). An absent key gives the current time, and a non-numeric value throws
        // NumberFormatException out of this method.
        GlobalState.lastUpdate = magnetInstallationDate != null ? new Date(Long.parseLong(magnetInstallationDate)) : new Date();

        GlobalState.rzSystem = Boolean.parseBoolean(GlobalState.mainProperties.getProperty("RZ_PRESENT", "false"));

        GlobalState.bnlInstalled = Boolean.parseBoolean(GlobalState.mainProperties.getProperty("BNL_PRESENT", "false"));

        GlobalState.subcooled2kPresent = Boolean.parseBoolean(GlobalState.mainProperties.getProperty("SUBCOOLED_2K_PRESENT_KEY", "false"));

        GlobalState.gyrotronInstalled = Boolean.parseBoolean(GlobalState.mainProperties.getProperty("GYR_CF_PRESENT", "false"));

        GlobalState.dnpSweepCoilInstalled = Boolean.parseBoolean(GlobalState.mainProperties.getProperty("DNP_SWEEPCOIL_PRESENT_KEY", "false"));

        GlobalState.n2LiquefierPresent = Boolean.parseBoolean(GlobalState.mainProperties.getProperty("IsN2LiquefierPresent", "false"));

        GlobalState.unitName = GlobalState.mainProperties.getProperty("CRCO_IP_KEY", "");
        // A blank BSNL_TYPE selects CRCO when a liquefier is present, otherwise JAC_CU5. An
        // unknown code leaves unitType at its previous value and records a warning, which makes
        // the load fail at the end.
        String typeString = GlobalState.mainProperties.getProperty("BSNL_TYPE", "");
        if (typeString.isEmpty()) {
            if (GlobalState.n2LiquefierPresent) {
                GlobalState.unitType = MonitoringUnit.CRCO;
                MicsSupport.log("missing bsnl type version in mics.conf, assuming " + MonitoringUnit.CRCO + ".");
            } else {
                GlobalState.unitType = MonitoringUnit.JAC_CU5;
            }
        } else {
            MicsSupport.log("bsnl type version in mics.conf is " + typeString);
            MonitoringUnit mu = MonitoringUnit.fromCode(typeString);
            if (mu != null) {
                GlobalState.unitType = mu;
            } else {
                MicsSupport.log("unsupported bsnl type version: " + typeString);
                warnings.append("Unsupported bsnl type version: " + typeString + "\n\nPlease install a MICS version that supports this hardware.");
            }
        }

        GlobalState.rsSystem = Boolean.parseBoolean(GlobalState.mainProperties.getProperty("IsShieldTemperatureSensorPresent", "false"));

        // A blank or absent value gives null. Otherwise the untrimmed value is parsed;
        // Double.parseDouble tolerates surrounding whitespace, so " 80 " gives 80.0.
        GlobalState.rsAlarmTemperature = GlobalState.mainProperties.getProperty("RS_TEMPERATURE_ALARM_VALUE", "").trim().length() > 0 ? Double.valueOf(Double.parseDouble(GlobalState.mainProperties.getProperty("RS_TEMPERATURE_ALARM_VALUE"))) : null;

        // Blank with the shield sensor present picks N2_CONVERTER, and blank without it picks
        // CMU_MAG_RS. An unknown code keeps unitModel and adds a warning.
        String typeStringRS = GlobalState.mainProperties.getProperty("RS_TEMPERATURE_MONITORING_VERSION", "");
        if (typeStringRS.isEmpty()) {
            if (GlobalState.rsSystem) {
                GlobalState.unitModel = RsConverterType.N2_CONVERTER;
                MicsSupport.log("missing rs tmperature monitoring version in mics.conf");
            } else {
                GlobalState.unitModel = RsConverterType.CMU_MAG_RS;
            }
        } else {
            MicsSupport.log("rs tmperature monitoring version in mics.conf is " + typeStringRS);
            RsConverterType rs = RsConverterType.fromCode(typeStringRS);
            if (rs != null) {
                GlobalState.unitModel = rs;
            } else {
                MicsSupport.log("unsupported rs temperatur monitoring version: " + typeStringRS);
                warnings.append("Unsupported RS temperature monitoring version: " + typeStringRS + "\n\nPlease install a MICS version that supports this hardware.");
            }
        }

        GlobalState.serverUrl = GlobalState.mainProperties.getProperty("BSMS_IP_KEY", "");

        // Unlike the flags above, an absent key here means true.
        GlobalState.bsmsActivated = new Boolean(GlobalState.mainProperties.getProperty("BSMS_ACTIVATED_FOR_HE_N2_KEY", "true"));

        // If fromCode yields null, this is only logged below, not added to warnings, so loading
        // still succeeds with systemType left null.
        String typeString2 = GlobalState.mainProperties.getProperty("BSMS_CONSOLE_GENERATION", BsmsConstants.otherCode);
        GlobalState.systemType = ServerType.fromCode(typeString2);
        GlobalState.selectedSerial = GlobalState.mainProperties.getProperty("BSMS_PORT_KEY", "");
        GlobalState.selectedModel = GlobalState.mainProperties.getProperty("BSMS_CORBA_INSTANCE", "");
        GlobalState.selectedNumber = GlobalState.mainProperties.getProperty("BSMS_SERVICE_WEB_PORT", "");

        if (GlobalState.systemType == null) {
            MicsSupport.log("ERROR: console generation " + typeString2 + " not supported");
        }

        GlobalState.smtpHost = GlobalState.mainProperties.getProperty("MICS_SMTP", "");
        GlobalState.smtpPort = GlobalState.mainProperties.getProperty("MICS_SMTP_PORT", "25");
        GlobalState.smtpUsername = GlobalState.mainProperties.getProperty("MICS_SMTP_USERNAME", "");
        // Kept in its protected form as read; for an imported file, normalizeProperties has
        // already brought it into that form.
        GlobalState.smtpPasswordEnc = GlobalState.mainProperties.getProperty("MICS_SMTP_PASSWORD_ENC", "");
        GlobalState.smtpUseSsl = new Boolean(GlobalState.mainProperties.getProperty("MICS_SMTP_USE_SSL", "false"));
        GlobalState.smtpUseTls = new Boolean(GlobalState.mainProperties.getProperty("MICS_SMTP_USE_TLS", "false"));
        GlobalState.senderMail = GlobalState.mainProperties.getProperty("MICS_SENDERMAIL", "");
        GlobalState.supportMail = GlobalState.mainProperties.getProperty("MICS_SUPPORTMAIL", "");
        // Space-separated protocol list used only when the key is absent.
        GlobalState.smtpSslProtocols = GlobalState.mainProperties.getProperty("MICS_SMTP_SSL_PROTOCOLS", "TLSv1.2 TLSv1.1 TLSv1");

        // Standalone settings load before the N2 sensor settings. Both append to the same
        // warnings, and either can throw at once on a missing file during an update.
        loadStandaloneSettings(micsFolder, warnings);
        loadN2SensorSettings(micsFolder, warnings);

        // A non-empty buffer means a file failed to parse or a type code was unknown; GlobalState
        // still holds everything that did load.
        if (warnings.length() > 0) {
            throw new MigrationException(warnings.toString());
        }
    }

    /**
     * Rewrites legacy values in the freshly loaded mics.conf properties in place, before any of
     * them are copied to GlobalState.
     */
    private static void normalizeProperties(Properties properties) {
        String oldsupport = properties.getProperty("MICS_SUPPORTMAIL", "");
        // The support address is compared trimmed and lower-cased, so trailing spaces or capitals
        // still match, and a match is cleared to empty. The BSNL recipient check below is not
        // trimmed, and a match there is replaced with a fixed recipient instead.
        if (oldsupport.trim().toLowerCase().endsWith("vendor.example")) {
            properties.put("MICS_SUPPORTMAIL", "");
            MicsSupport.log("VENDOR service address '" + oldsupport + "' replaced by '" + "" + "'");
        }
        String oldsupport2 = properties.getProperty("BSNL_SUPPORTMAIL", "");
        if (oldsupport2.toLowerCase().endsWith("vendor.example")) {
            properties.put("BSNL_SUPPORTMAIL", "bsnl.service@vendor-mail.example");
            MicsSupport.log("VENDOR BSNL alive email recipient '" + oldsupport2 + "' replaced by '" + "bsnl.service@vendor-mail.example" + "'");
        }

        // The EVENT17_PARAM value carries over, trimmed, only when no alarm value is set. For
        // example, a blank alarm value with EVENT17_PARAM " 80 " stores "80".
        if (properties.getProperty("RS_TEMPERATURE_ALARM_VALUE", "").trim().length() == 0) {
            String ev17p = properties.getProperty("EVENT17_PARAM", "").trim();
            if (ev17p.length() > 0) {
                properties.put("RS_TEMPERATURE_ALARM_VALUE", ev17p);
            }
        }

        // re-encode passwords that are not yet stored in protected form
        String proxyPwd = properties.getProperty("MICS_SMTP_PASSWORD_ENC");
        // Values that already carry the protected prefix are left alone, so repeated loads don't
        // wrap a value twice. Any other value is unprotected and then protected again.
        if (proxyPwd != null && !proxyPwd.startsWith("#A#")) {
            properties.put("MICS_SMTP_PASSWORD_ENC", MailSender.protectText(MailSender.unprotectText(proxyPwd)));
            MicsSupport.debugLog("MICS_SMTP_PASSWORD_ENC converted");
        }

        // Absent keys give null, are skipped, and stay absent.
        String remoteProxyPwd = properties.getProperty("REMOTEMON_PROXY_PWD");
        if (remoteProxyPwd != null && !remoteProxyPwd.startsWith("#A#")) {
            properties.put("REMOTEMON_PROXY_PWD", MailSender.protectText(MailSender.unprotectText(remoteProxyPwd)));
            MicsSupport.debugLog("REMOTEMON_PROXY_PWD converted");
        }
    }

    /**
     * Same pattern as loadStandaloneSettings, but for n2_sensor.conf; the result is stored in
     * GlobalState.overrideProperties.
     */
    private static void loadN2SensorSettings(File micsFolder, StringBuilder warnings) throws MigrationException {

        File config = new File(micsFolder, "conf/n2_sensor.conf");
        if (config.exists()) {
            MicsSupport.log("Importing settings from " + config);
            FileInputStream in = null;
            try {
                in = new FileInputStream(config);
                Properties properties = new Properties();
                properties.loadFromXML(in);
                GlobalState.overrideProperties = properties;
            } catch (Exception e) {
                MicsSupport.log("Error importing settings from " + config);
                e.printStackTrace();
                warnings.append("Error importing settings from " + config + "\nMessage: " + e.getMessage() + "\n");
            } finally {
                FileUtils.closeQuietly(in);
            }
        } else {
            if (GlobalState.updateAvailable) {
                throw new MigrationException(config + " does not exist");
            }

            File defaultConfig = new File(GlobalState.micsFolder, "files/conf/n2_sensor.conf");
            if (defaultConfig.exists()) {
                MicsSupport.log("Reading default settings from " + defaultConfig);
                FileInputStream in = null;
                try {
                    in = new FileInputStream(defaultConfig);
                    Properties properties = new Properties();
                    properties.loadFromXML(in);
                    GlobalState.overrideProperties = properties;
                } catch (Exception e) {
                    MicsSupport.log("Error reading default settings from " + defaultConfig);
                    e.printStackTrace();
                    warnings.append("Error reading default settings from " + defaultConfig + "\nMessage: " + e.getMessage() + "\n");
                } finally {
                    FileUtils.closeQuietly(in);
                }
            }
        }

        // The sensor is off unless the key says true. gainValue is -1 when the key is absent, and
        // a present but non-numeric value throws NumberFormatException.
        GlobalState.n2SensorInstalled = new Boolean(GlobalState.overrideProperties.getProperty("N2_SENSOR_PRESENT_KEY", "false"));
        GlobalState.gainValue = Double.parseDouble(GlobalState.overrideProperties.getProperty("N2_SENSOR_ACTIVELENGTH_KEY", "-1"));
    }

    /**
     * Reads standalone.conf into GlobalState.defaultProperties, or its shipped default when the
     * file is absent and no update is pending, then derives the log file location.
     */
    private static void loadStandaloneSettings(File micsFolder, StringBuilder warnings) throws MigrationException {
        File config = new File(micsFolder, "conf/standalone.conf");
        if (config.exists()) {
            MicsSupport.log("Importing settings from " + config);
            FileInputStream in = null;
            try {
                in = new FileInputStream(config);
                Properties properties = new Properties();
                properties.loadFromXML(in);
                GlobalState.defaultProperties = properties;
            } catch (Exception e) {
                MicsSupport.log("Error importing settings from " + config);
                e.printStackTrace();
                warnings.append("Error importing settings from " + config + "\nMessage: " + e.getMessage() + "\n");
            } finally {
                FileUtils.closeQuietly(in);
            }
        } else {
            if (GlobalState.updateAvailable) {
                throw new MigrationException(config + " does not exist");
            }

            File defaultConfig = new File(GlobalState.micsFolder, "files/conf/standalone.conf");
            if (defaultConfig.exists()) {
                MicsSupport.log("Reading default settings from " + defaultConfig);
                FileInputStream in = null;
                try {
                    in = new FileInputStream(defaultConfig);
                    Properties properties = new Properties();
                    properties.loadFromXML(in);
                    GlobalState.defaultProperties = properties;
                } catch (Exception e) {
                    MicsSupport.log("Error reading default settings from " + defaultConfig);
                    e.printStackTrace();
                    warnings.append("Error reading default settings from " + defaultConfig + "\nMessage: " + e.getMessage() + "\n");
                } finally {
                    FileUtils.closeQuietly(in);
                }
            }
        }

        // A blank or absent logfiles entry clears bisFile to null rather than keeping an earlier
        // value.
        String lfs = GlobalState.defaultProperties.getProperty("logfiles", "").trim();
        if (lfs.length() > 0) {
            GlobalState.bisFile = new File(lfs);
        } else {
            GlobalState.bisFile = null;
        }
    }

    /**
     * Unlike loading, a missing folder is an error here. mainProperties is updated in place, so
     * keys this method doesn't set are written back exactly as loaded. Any write failure throws at
     * once, and mics.conf is written first, so a failure there leaves the other two files
     * unwritten.
     */
    static void saveSettings(File micsFolder) throws MigrationException {
        if (!micsFolder.exists()) {
            throw new MigrationException("Cannot save config files. MICS directory doesn't exist: " + micsFolder);
        }

        File config = new File(micsFolder, "conf/mics.conf");

        Properties properties = GlobalState.mainProperties;
        // Boolean and Double fields are written in their toString form, for example "true" or
        // "80.0" for the alarm temperature.
        properties.setProperty("BIS_FP", GlobalState.username);
        properties.setProperty("APP_FP", GlobalState.password);
        // A null connected flag or install date falls back to true and the current time in epoch
        // milliseconds, matching the defaults loadSettings uses.
        properties.setProperty("CHECK_FOR_UPDATE", GlobalState.connected != null ? ("" + GlobalState.connected) : "true");
        properties.setProperty("MagnetInstallationDate", GlobalState.lastUpdate != null ? ("" + GlobalState.lastUpdate.getTime()) : ("" + System.currentTimeMillis()));
        properties.setProperty("BSMS_ACTIVATED_FOR_HE_N2_KEY", "" + GlobalState.bsmsActivated);
        properties.setProperty("BSMS_IP_KEY", GlobalState.serverUrl);
        properties.setProperty("BSMS_SERVICE_WEB_PORT", GlobalState.selectedNumber);
        properties.setProperty("BSMS_CONSOLE_GENERATION", "" + GlobalState.systemType.code);
        properties.setProperty("BSMS_PORT_KEY", GlobalState.selectedSerial);
        properties.setProperty("BSMS_CORBA_INSTANCE", GlobalState.selectedModel);
        properties.setProperty("MICS_SMTP", GlobalState.smtpHost);
        properties.setProperty("MICS_SMTP_PORT", GlobalState.smtpPort);
        properties.setProperty("MICS_SMTP_USERNAME", GlobalState.smtpUsername);
        properties.setProperty("MICS_SMTP_PASSWORD_ENC", GlobalState.smtpPasswordEnc);
        properties.setProperty("MICS_SMTP_USE_SSL", "" + GlobalState.smtpUseSsl);
        properties.setProperty("MICS_SMTP_USE_TLS", "" + GlobalState.smtpUseTls);
        properties.setProperty("MICS_SMTP_SSL_PROTOCOLS", "" + GlobalState.smtpSslProtocols);
        properties.setProperty("MICS_SENDERMAIL", GlobalState.senderMail);
        properties.setProperty("MICS_SUPPORTMAIL", GlobalState.supportMail);
        properties.setProperty("RZ_PRESENT", ""+GlobalState.rzSystem);
        properties.setProperty("GYR_CF_PRESENT", ""+GlobalState.gyrotronInstalled);
        properties.setProperty("DNP_SWEEPCOIL_PRESENT_KEY", ""+GlobalState.dnpSweepCoilInstalled);
        properties.setProperty("IsN2LiquefierPresent", ""+GlobalState.n2LiquefierPresent);
        properties.setProperty("CRCO_IP_KEY", GlobalState.unitName);
        properties.setProperty("BSNL_TYPE", ""+GlobalState.unitType.code);
        properties.setProperty("BNL_PRESENT", ""+GlobalState.bnlInstalled);
        properties.setProperty("SUBCOOLED_2K_PRESENT_KEY", ""+GlobalState.subcooled2kPresent);
        properties.setProperty("NON_BRUKER_MAGNET", ""+GlobalState.noSpecialTag);
        properties.setProperty("IsShieldTemperatureSensorPresent", ""+GlobalState.rsSystem);
        properties.setProperty("RS_TEMPERATURE_ALARM_VALUE", GlobalState.rsAlarmTemperature != null ? ""+GlobalState.rsAlarmTemperature : "");
        // The RS version code is kept only when the shield sensor is present. Otherwise it is
        // written empty, which loadSettings maps back to CMU_MAG_RS.
        properties.setProperty("RS_TEMPERATURE_MONITORING_VERSION", GlobalState.rsSystem ? "" + GlobalState.unitModel.code : "");

        // The JAC network keys are read once, and each empty one gets a fixed default; a value
        // already set is never overwritten in these steps.
        String ip = properties.getProperty("JAC_IP_KEY", "");
        String auxip = properties.getProperty("JAC_AUXILIARY_IP_KEY", "");
        String prefip = properties.getProperty("JAC_SPECTROMETER_NETWORK_PREFIX", "");
        String cmdport = properties.getProperty("JAC_PORT_KEY", "");
        String mcg = properties.getProperty("MULTICAST_GROUP_JAC", "");
        String jacMcp = properties.getProperty("MULTICAST_LISTENING_PORT_ON_JAC", "");
        String micsMcp = properties.getProperty("MULTICAST_RECEIVING_PORT_MICS", "");

        // update default values if not configured
        if ("".equals(ip)) {
            ip = "127.0.0.1";
            properties.setProperty("JAC_IP_KEY", ip);
        }
        if ("".equals(auxip)) {
            auxip = "127.0.0.1";
            properties.setProperty("JAC_AUXILIARY_IP_KEY", auxip);
        }

        if ("".equals(prefip)) {
            prefip = "203.0.113";
            properties.setProperty("JAC_SPECTROMETER_NETWORK_PREFIX", prefip);
        }
        if ("".equals(cmdport)) {
            cmdport = "5500";
            properties.setProperty("JAC_PORT_KEY", cmdport);
        }

        if ("".equals(mcg)) {
            mcg = "230.0.0.2";
            properties.setProperty("MULTICAST_GROUP_JAC", mcg);
        }
        if ("".equals(jacMcp)) {
            jacMcp = "4446";
            properties.setProperty("MULTICAST_LISTENING_PORT_ON_JAC", jacMcp);
        }
        if ("".equals(micsMcp)) {
            micsMcp = "4445";
            properties.setProperty("MULTICAST_RECEIVING_PORT_MICS", micsMcp);
        }

        // Every system type from JacDeviceBase gets its own SOAP host and port key, suffixed with
        // the type's string form; only empty ones are filled.
        for (JacPublicDefinitions.SystemType st : (List<JacPublicDefinitions.SystemType>) JacDeviceBase.getSelectableSystemTypes()) {
            if ("".equals(properties.getProperty("JAC_SOAP_IP_" + st, ""))) {
                properties.setProperty("JAC_SOAP_IP_" + st, "203.0.113.9");
            }
            if ("".equals(properties.getProperty("JAC_SOAP_PORT_" + st, ""))) {
                properties.setProperty("JAC_SOAP_PORT_" + st, "20002");
            }
        }

        // The warning threshold is recomputed only while it is unset or still "4.0"; any other
        // value counts as user-changed and is kept.
        if (GlobalState.n2SensorInstalled) {
            // Set N2 loss warning parameter (EVENT10) if settings were not changed
            String n2curP = properties.getProperty("EVENT10_PARAM", "").trim();
            if (n2curP.equals("4.0") || n2curP.equals("")) {
                // Math.round returns a long, which is stored in a double, so the value is written
                // with a ".0" suffix. For example, a depletion rate of 1.7 gives 2.5 × 1.7 = 4.25,
                // rounded to 4 and written as "4.0". The check above treats that value as
                // unchanged next time.
                double n2newP = Math.round(2.5 * NitrogenMath.calculateDepletionRate(GlobalState.bisData, GlobalState.gainValue));
                MicsSupport.log("N2 loss warn parameter set to " + n2newP);
                properties.setProperty("EVENT10_PARAM", "" + n2newP);
            }
        }

        // always use the static local JAP ip
        String oldip = properties.getProperty("JAC_IP_KEY", "").trim();
        // This runs after the defaults above, so JAC_IP_KEY always ends up as the local loopback
        // value; the change is logged only when the old value differed.
        if (!"127.0.0.1".equals(oldip)) {
            MicsSupport.log("static JAP ip was " + oldip + ", reset to 127.0.0.1");
            properties.setProperty("JAC_IP_KEY", "127.0.0.1");
        }

        // With a liquefier present, its alive mail is switched off when either the SMTP host or
        // the sender address is blank. With both set, the stored flag is kept.
        if (GlobalState.n2LiquefierPresent) {
            boolean noemail1 = GlobalState.smtpHost.trim().length() == 0;
            boolean noemail2 = GlobalState.senderMail.trim().length() == 0;
            if (noemail1 || noemail2) {
                MicsSupport.log("BSNL alive email disabled because emailing deactivated");
                properties.setProperty("IsN2LiquefierAliveMailActive", "false");
            }
        }

        // reset remote monitoring values
        properties.setProperty("REMOTEMON_SYSTEM_UID", "-1");
        // These remote monitoring fields are reset on every save; the contact data below is
        // cleared only when licensed.
        properties.setProperty("REMOTEMON_LAST_SE_HASH", "");
        properties.setProperty("REMOTEMON_LAST_DA_HASH_HE", "");
        properties.setProperty("REMOTEMON_LAST_DA_HASH_N2", "");

        if (GlobalState.licensed) {
            // clear contact data
            properties.setProperty("REMOTEMON_ACTIVATED", "false");
            properties.setProperty("REMOTEMON_LAST_CONTACT", "-1");
            properties.setProperty("REMOTEMON_ADDRESS_CNT", "0");
            properties.setProperty("REMOTEMON_CONTACT_CNT", "0");

            // The custom magnet name is blanked together with the contact data.
            properties.setProperty("MagnetCustomName", "");
        }

        // Only when no update is available is this warning flag forced on; during an update the
        // stored value is kept.
        if (!GlobalState.updateAvailable) { // no update
            properties.setProperty("JAC_WARN_EMAIL_NOT_CONFIGURED", "true");
        }

        boolean newInstallation = false;
        FileOutputStream out = null;
        try {
            // MicsConfig writes its severity settings over the *_param and *_email keys, so they
            // are taken again from the keys set here (the recipients of the e-mail step)
            ((MicsConfig) properties).initialize();
            // The stream is opened only after initialize has run, so a mainProperties that is not
            // a MicsConfig throws ClassCastException before mics.conf is truncated.
            out = new FileOutputStream(config);
            properties.storeToXML(out, "MICS configuration");
            MicsSupport.log(config + " written");
            // Set only after storeToXML returns, so the copy in the finally block runs only for a
            // fully written file.
            newInstallation = true;
        } catch (IOException e) {
            MicsSupport.log("Error saving " + config + ": " + e.getMessage());
            e.printStackTrace();
            throw new MigrationException("Error saving " + config + ": " + e.getMessage());
        } finally {
            FileUtils.closeQuietly(out);

            // keep a copy of the written settings
            if (newInstallation) {
                try {
                    // A failed copy of this snapshot is ignored, and the save still counts as
                    // successful.
                    FileUtils.copyFile(config, new File(micsFolder, "conf/installation_settings.conf"));
                } catch (Exception e) {
                    // Ignore
                }
            }
        }

        // These run only after mics.conf was written, since any earlier failure has already
        // thrown.
        saveN2SensorSettings(micsFolder);
        saveStandaloneSettings(micsFolder);
    }

    /**
     * Writes overrideProperties in place; a null sensor flag becomes "false" and a null gainValue
     * becomes an empty string.
     */
    private static void saveN2SensorSettings(File micsFolder) throws MigrationException {

        File config = new File(micsFolder, "conf/n2_sensor.conf");

        Properties properties = GlobalState.overrideProperties;
        properties.setProperty("N2_SENSOR_PRESENT_KEY", GlobalState.n2SensorInstalled != null ? ("" + GlobalState.n2SensorInstalled) : "false");
        properties.setProperty("N2_SENSOR_ACTIVELENGTH_KEY", GlobalState.gainValue != null ? ("" + GlobalState.gainValue) : "");

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(config);
            properties.storeToXML(out, "MICS N2 sensor configuration");
            MicsSupport.log(config + " written");
        } catch (IOException e) {
            MicsSupport.log("Error saving " + config + ": " + e.getMessage());
            e.printStackTrace();
            throw new MigrationException("Error saving " + config + ": " + e.getMessage());
        } finally {
            FileUtils.closeQuietly(out);
        }
    }

    /**
     * Writes defaultProperties in place with logfiles set to bisFile's absolute path, so a
     * relative path is saved in absolute form; a null bisFile is written as empty.
     */
    private static void saveStandaloneSettings(File micsFolder) throws MigrationException {
        File config = new File(micsFolder, "conf/standalone.conf");

        Properties properties = GlobalState.defaultProperties;
        properties.setProperty("logfiles", GlobalState.bisFile != null ? (GlobalState.bisFile.getAbsolutePath()) : "");

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(config);
            properties.storeToXML(out, "MICS standalone configuration");
            MicsSupport.log(config + " written");
        } catch (IOException e) {
            MicsSupport.log("Error saving " + config + ": " + e.getMessage());
            e.printStackTrace();
            throw new MigrationException("Error saving " + config + ": " + e.getMessage());
        } finally {
            FileUtils.closeQuietly(out);
        }
    }

}
