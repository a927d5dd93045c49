/*
 * Checked exception for JAC configuration errors, built from either a message or a cause.
 */
package bch.mics.email.ui;

public class JacConfigException extends Exception {

  public JacConfigException(String msg) {
    super(msg);
  }

  public JacConfigException(Exception e) {
    super(e);
  }
}
