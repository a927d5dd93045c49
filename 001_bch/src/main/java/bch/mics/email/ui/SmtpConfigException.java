/*
 * Checked exception for SMTP configuration problems; EmailConfigPanel.save wraps it in an
 * IOException.
 */
package bch.mics.email.ui;

public class SmtpConfigException extends Exception {
	public SmtpConfigException(String message) {
		super(message);
	}

	public SmtpConfigException(Exception e) {
		super(e);
	}
}
