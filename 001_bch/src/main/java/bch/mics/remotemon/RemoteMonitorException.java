/*
 * Checked exception carrying the server's error message when a sequence transfer reports servlet
 * code 2.
 */
package bch.mics.remotemon;

public class RemoteMonitorException extends Exception {
  public RemoteMonitorException(String s) {
    super(s);
  }
}
