/*
 * Holds the application settings as a Properties table and keeps four EventAction objects, one per
 * severity, in step with their flag keys. Loading first tries a compressed vector format and falls
 * back to Java's XML properties format; either way initialize then fills defaults and rebuilds the
 * EventAction fields. Saving copies those fields back into their keys and writes only the vector
 * format. loadConfig and saveConfig wrap file access in a per-path lock from PathLockManager, and
 * the accessors build mail and proxy settings from keys with fallbacks.
 */
package bch.mics.config;

import bch.mics.MicsConstants;
import bch.mics.MicsSupport;
import bch.mics.bis.parser.BisData;
import bch.mics.net.ProxyMode;
import bch.mics.event.EventAction;
import bch.mics.monitor.PathLockManager;
import bch.utility.common.MailSender;
import bch.utility.common.PasswordUtil;
import bch.utility.io.FileUtils;
import bch.utility.io.VectorCodec;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.Vector;

public final  class MicsConfig extends Properties implements ConfigListener {


	/**
	 * These four fields are null until applySettings runs and are the live copy of the NOT_, WAR_,
	 * ALE_ and ERR_ keys; storeToXML writes them back over those keys.
	 */
	private EventAction notSettings = null;
	private EventAction warSettings = null;
	private EventAction aleSettings = null;
	private EventAction errSettings = null;
	
	/**
	 * Raw Vector of ConfigListener; listeners can be added but never removed.
	 */
	private final Vector listeners = new Vector();

	public MicsConfig() {
	}

	/**
	 * Called after each load, and by loadConfig when the file is missing, so defaults and the
	 * EventAction fields reflect the keys just loaded.
	 */
	public final void initialize() {
		applySettings(null);
	}

	public final void applySettings(BisData bisdata) {
		
		String email = getProperty("MICS_SUPPORTMAIL", "");
		if (email.trim().toLowerCase().endsWith("vendor.example")) {
			put("MICS_SUPPORTMAIL", "");
			MicsSupport.log("VENDOR service address '" + email + "' replaced by '" + "" + "'");
		}
		
		email = getProperty("BSNL_SUPPORTMAIL", "");
		// Only lower-cased here before the domain check; a match is replaced with a fixed address
		// rather than cleared.
		if (email.toLowerCase().endsWith("vendor.example")) {
			put("BSNL_SUPPORTMAIL", "bsnl.service@support.example");
			MicsSupport.log("VENDOR BSNL alive email recipient '" + email + "' replaced by '" + "bsnl.service@support.example" + "'");
		}
		
		// Only absent keys get defaults; an existing empty value is kept, unlike setDefault.
		if (!containsKey("WEBSERVER_AUTOSTART")) {
			put("WEBSERVER_AUTOSTART", "false");
		}
		
		if (!containsKey("WEBSERVER_PORT")) {
			put("WEBSERVER_PORT", "8080");
		}
		
		// severity codes: 0 notification, 1 warning, 2 error, 3 alert
		boolean dlg = Boolean.parseBoolean(getProperty("NOT_dlg", "true"));
		// Boolean.parseBoolean yields true only for 'true' in any case, so a malformed flag reads
		// as false rather than as its default. With no keys at all, a notification only pops up, a
		// warning also beeps, and alerts and errors also send email.
		boolean snd = Boolean.parseBoolean(getProperty("NOT_snd", "false"));
		boolean email2 = Boolean.parseBoolean(getProperty("NOT_email", "false"));
		String dst = getProperty("NOT_param", "");
		notSettings = new EventAction(0, dlg, snd, email2, dst);
		dlg = Boolean.parseBoolean(getProperty("WAR_dlg", "true"));
		snd = Boolean.parseBoolean(getProperty("WAR_snd", "true"));
		email2 = Boolean.parseBoolean(getProperty("WAR_email", "false"));
		dst = getProperty("WAR_param", "");
		warSettings = new EventAction(1, dlg, snd, email2, dst);
		dlg = Boolean.parseBoolean(getProperty("ALE_dlg", "true"));
		snd = Boolean.parseBoolean(getProperty("ALE_snd", "true"));
		email2 = Boolean.parseBoolean(getProperty("ALE_email", "true"));
		dst = getProperty("ALE_param", "");
		// Alert is built with code 3 and error with code 2, matching getNotificationSettings, even
		// though they are read in the other order.
		aleSettings = new EventAction(3, dlg, snd, email2, dst);
		dlg = Boolean.parseBoolean(getProperty("ERR_dlg", "true"));
		snd = Boolean.parseBoolean(getProperty("ERR_snd", "true"));
		email2 = Boolean.parseBoolean(getProperty("ERR_email", "true"));
		dst = getProperty("ERR_param", "");
		errSettings = new EventAction(2, dlg, snd, email2, dst);

	}

	/**
	 * Builds a fresh EmailConfig on each call, with an empty reply-to; decoding or port parse
	 * failures fall back to an empty password and port 25 instead of throwing.
	 */
	public EmailConfig getMailSettings() {
		String smtphost = getProperty("MICS_SMTP", "").trim();
		String emailsender = getProperty("MICS_SENDERMAIL", "").trim();
		String username = getProperty("MICS_SMTP_USERNAME", "").trim();
		String mailreplyto = "";


		String passwordenc = getProperty("MICS_SMTP_PASSWORD_ENC", "");
		String password = "";
		try {
			// The key holds the password in protected form; any decoding failure leaves the
			// password empty and is only logged.
			password = MailSender.unprotectText(passwordenc);
		} catch (Exception e) {
			password = "";
			MicsSupport.log("Error decoding MICS_SMTP_PASSWORD_ENC: "
					+ e.getMessage());
		}
		int smtpport = 25;
		try {
			smtpport = Integer.parseInt(getProperty("MICS_SMTP_PORT", "25").trim());
		} catch (Exception e) {
			smtpport = 25;
			MicsSupport.log("Error parsing smtp port: '" + getProperty("MICS_SMTP_PORT", "25") + "'. set to default (25).");
			// A bad value such as '25x' is also overwritten with '25' in the table, so the next
			// save persists the corrected port.
			setProperty("MICS_SMTP_PORT", "25");
		}
		
		// Only the text 'true', ignoring case and surrounding spaces, enables SSL or TLS; anything
		// else is false.
		boolean smtpSSL = getProperty("MICS_SMTP_USE_SSL", "false")
				.trim().equalsIgnoreCase("true");
		
		boolean smtpTLS = getProperty("MICS_SMTP_USE_TLS", "false")
		.trim().equalsIgnoreCase("true");
		
		// The default lists three protocol names separated by spaces; the value is passed on
		// untrimmed.
		String sslProtocols = getProperty("MICS_SMTP_SSL_PROTOCOLS", "TLSv1.2 TLSv1.1 TLSv1");

		
		return new EmailConfig(smtphost, emailsender, mailreplyto, username,
				password, smtpport, smtpSSL, smtpTLS, sslProtocols);
	}

	/**
	 * Returns -1 for null or non-numeric text, so a stored '-1' cannot be told apart from a parse
	 * failure.
	 */
	public static long parseLong(String s) {
		try {
			return Long.parseLong(s);
		} catch (NumberFormatException ex) {
			return -1;
		}
	}

	@Override
	public synchronized void loadFromXML(InputStream in) throws IOException {
		in = new BufferedInputStream(in);
		try {
			MicsSupport.debugLog("loading properties from vectorizable");
			// Existing entries are dropped first so the table holds only what the stream contains.
			this.clear();
			// The reset below can rewind only if the first attempt consumed no more than 1048576
			// bytes.
			in.mark(1048576);
			DataInputStream din = new DataInputStream(in);
			Vector vec = new Vector();
			// After decompression each element must be a two-item Vector of key and value strings;
			// a cast or index error lands in the catch and triggers the XML fallback.
			VectorCodec.readVector(din, vec, true);
			Vector props = VectorCodec.decompress(vec);
			for (int p = 0; p < props.size(); p++) {
				Vector prop = (Vector) props.get(p);
				String key = (String) prop.get(0);
				String val = (String) prop.get(1);
				this.setProperty(key, val);
			}
			initialize();
			MicsSupport.debugLog("" + props.size() + " properties read");
			return;
		} catch (Exception e) {
			if (MicsConstants.verbose) {
				MicsSupport.debugLog("properties cannot be loaded from vectorizable: " + e.getMessage());
			} else {
				MicsSupport.log("properties cannot be loaded from vectorizable");
			}
		}
		
		// The vector error was swallowed above, so only an XML failure reaches the caller.
		in.reset();
		try {
			MicsSupport.log("loading properties from XML (old)");
			super.loadFromXML(in);
		} finally {
			// In finally, so defaults and EventAction fields are rebuilt even when the XML parse
			// throws.
			initialize();
		}
	}

	@Override
	public synchronized void storeToXML(OutputStream os, String comment)
			throws IOException {
		// Delegates with UTF-8; the overload below writes binary vector data, so neither the
		// comment nor the encoding appears in the output.
		storeToXML(os, comment, "UTF-8");
	}

	@Override
	public synchronized void storeToXML(OutputStream os, String comment,
			String encoding) throws IOException {
		// EventAction fields are copied back first so edits made through them since loading are
		// saved; they must be non-null, which requires applySettings to have run.
		this.setProperty("NOT_dlg", "" + notSettings.isPopup());
		this.setProperty("NOT_snd", "" + notSettings.isBeep());
		this.setProperty("NOT_email", "" + notSettings.isEmail());
		this.setProperty("NOT_param", "" + notSettings.getRecipients());
		this.setProperty("WAR_dlg", "" + warSettings.isPopup());
		this.setProperty("WAR_snd", "" + warSettings.isBeep());
		this.setProperty("WAR_email", "" + warSettings.isEmail());
		this.setProperty("WAR_param", "" + warSettings.getRecipients());
		this.setProperty("ALE_dlg", "" + aleSettings.isPopup());
		this.setProperty("ALE_snd", "" + aleSettings.isBeep());
		this.setProperty("ALE_email", "" + aleSettings.isEmail());
		this.setProperty("ALE_param", "" + aleSettings.getRecipients());
		this.setProperty("ERR_dlg", "" + errSettings.isPopup());
		this.setProperty("ERR_snd", "" + errSettings.isBeep());
		this.setProperty("ERR_email", "" + errSettings.isEmail());
		this.setProperty("ERR_param", "" + errSettings.getRecipients());

		try {

			Vector props = new Vector();
			// Only entries whose key and value are both Strings are written; a null from
			// getProperty is stored as empty.
			for (String name : stringPropertyNames()) {
				Vector prop = new Vector();
				prop.add(name);
				prop.add(this.getProperty(name) != null ? this.getProperty(name)
						: "");
				props.add(prop);
			}
			props = VectorCodec.compress(props);
			DataOutputStream dout = new DataOutputStream(os);
			VectorCodec.writeVector(dout, props);
			// The stream is flushed but not closed; saveConfig closes it.
			os.flush();
		} catch (Exception e) {
			// Codec failures are wrapped so callers see only IOException.
			throw new IOException(e);
		}
		return;
	}

	/**
	 * Order is notification, warning, alert, error, which is not severity-code order (error is 2,
	 * alert is 3).
	 */
	public Vector getAllNotificationSettings() {
		Vector actions = new Vector();

		actions.add(notSettings);
		actions.add(warSettings);
		actions.add(aleSettings);
		actions.add(errSettings);

		return actions;
	}

	/**
	 * Returns null for codes outside 0 to 3, and for any code before applySettings has run.
	 */
	public EventAction getNotificationSettings(int severity) {
		switch (severity) {
		case 0:
			return notSettings;
		case 1:
			return warSettings;
		case 2:
			return errSettings;
		case 3:
			return aleSettings;
		default:
			return null;
		}
	}
	
	/**
	 * A missing key reads as NO_PROXY's code; non-numeric text, or any exception from
	 * ProxyMode.fromCode, is logged and treated as NO_PROXY.
	 */
	public ProxyMode getProxyMode() {
		ProxyMode proxyMode;
		try {
			proxyMode = ProxyMode.fromCode(Integer.parseInt(this.getProperty("REMOTEMON_PROXY_MODE", "" + ProxyMode.NO_PROXY.getCode())));
		} catch (Exception exp) {
			MicsSupport.log("Invalid remote-monitoring proxy setting in config: "+exp.getMessage());
			proxyMode = ProxyMode.NO_PROXY;
		}
		return proxyMode;
	}
	
	public void addListener(ConfigListener listener) {
		listeners.add(listener);
	}

	private void notifyListeners() {
		// Iterates a snapshot array, so a listener added during a callback is not called in this
		// round and the loop cannot hit a concurrent modification.
		ConfigListener[] ls = (ConfigListener[]) listeners.toArray(new ConfigListener[listeners.size()]);
		for (ConfigListener l : ls) {
			l.onConfigChanged();
		}
	}

	@Override
	public void onConfigChanged() {
		// pass the config update event on to the registered listeners
		notifyListeners();
	}

	/**
	 * Returns a config only when the file exists; a missing file is logged and reported as
	 * IOException, and the object initialized for it is discarded.
	 */
	public static MicsConfig loadConfig(String config) throws IOException {
		MicsSupport.debugLog("Reading config data from " + config + "...");
		MicsConfig config2 = new MicsConfig();
		FileInputStream fin = null;
		File file = new File(config);
		if (file.exists()) {
			try {
				// Locking on the absolute path makes relative and absolute spellings of the same
				// file share one lock with saveConfig.
				PathLockManager.getInstance().lock(file.getAbsolutePath());
				fin = new FileInputStream(file);
				config2.loadFromXML(fin);
			} finally {
				if (fin != null) {
					try {
						fin.close();
					} catch (Exception e) {
					}
				}
				// Unlock runs even if opening or parsing fails, so the path is not left locked.
				PathLockManager.getInstance().unlock(file.getAbsolutePath());
			}
		} else {
			config2.initialize();
			MicsSupport.log("Mics config file not found at: " + config);
			throw new IOException("MICS config file cannot be found");
		}
		return config2;
	}

	/**
	 * Creates the conf folder under the application home whether or not the file lies inside it,
	 * then overwrites the file under the same per-path lock that loadConfig uses.
	 */
	public void saveConfig(File file) throws IOException {
		MicsSupport.debugLog(" =======  Saving config data to " + file);
		File dir = new File(MicsSupport.getMicsHome(), "conf");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream fout = null;

		try {
			PathLockManager.getInstance().lock(file.getAbsolutePath());
			fout = new FileOutputStream(file);
			this.storeToXML(fout, "mics");

		} finally {
			FileUtils.closeQuietly(fout);
			PathLockManager.getInstance().unlock(file.getAbsolutePath());
		}
	}
	
	public void setDefault(String key, String value) {
		// An existing empty value counts as unset, so a key holding '' is replaced with value.
		if (getProperty(key, "").length() == 0) {
			setProperty(key, value);
		}
	}
	
	public String getDecodedProperty(String key, String defaultval) {
		String val = getProperty(key, defaultval);
		// Null only when the key is absent and defaultval is null; a present value is always
		// decoded.
		return val == null ? null:PasswordUtil.decodeText(val);
	}

	public void setEncodedProperty(String key, String val) {
		// A null value is stored as empty text without encoding.
		setProperty(key, val != null ? PasswordUtil.encodeText(val, 8) : "");
	}
	
}
