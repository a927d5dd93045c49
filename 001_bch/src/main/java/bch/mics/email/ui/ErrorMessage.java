package bch.mics.email.ui;

/**
 * One entry of a JAC error list (JacConnection.parseErrorList). The timestamp is derived from the
 * entry's age at each read, so it takes no part in the hash that tells messages apart.
 */
public class ErrorMessage {

  public final long timestamp;
  public final String code;
  public final String text;
  // the severity that the JAC gives the message
  public final String title;

  public ErrorMessage(long timestamp, String code, String text, String title) {
    this.timestamp = timestamp;
    this.code = code;
    this.text = text;
    this.title = title;
  }

  public int getHash() {
    return (code + "#" + title + "#" + text).hashCode();
  }
}
