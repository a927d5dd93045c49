/*
 * Checked exception carrying a message or cause; it does not extend BsmsException, so catching one
 * never catches the other.
 */
package bch.mics.bsms;

public class BsmsFailureException extends Exception
{

  public BsmsFailureException(String msg)
  {
    super(msg);
  }

  public BsmsFailureException(Exception cause)
  {
    super(cause);
  }

}
