package bch.mics.config;

/**
 * SMTP settings for outgoing mail: MICS reads them from mics.conf (MicsConfig.getMailSettings)
 * and writes and reads them on a JAC (JacConnection.writeEmailConfig/readEmailConfig).
 */
public class EmailConfig {

	public final String host;
	public final String sender;
	public final String recipients;
	public final String username;
	public final String password;
	public final int port;
	// SSL/TLS on connect, and STARTTLS
	public final boolean ssl;
	public final boolean tls;
	// space-separated list for mail.smtp.ssl.protocols
	public final String protocols;

	public EmailConfig(String host, String sender, String recipients, String username, String password,
			int port, boolean ssl, boolean tls, String protocols) {
		this.host = host;
		this.sender = sender;
		this.recipients = recipients;
		this.username = username;
		this.password = password;
		this.port = port;
		this.ssl = ssl;
		this.tls = tls;
		this.protocols = protocols;
	}

	/**
	 * Leaves the password out, since the text goes to the debug log.
	 */
	@Override
	public String toString() {
		return "host=" + host + " port=" + port + " sender=" + sender + " recipients=" + recipients
				+ " username=" + username + " ssl=" + ssl + " tls=" + tls + " protocols=" + protocols;
	}
}
