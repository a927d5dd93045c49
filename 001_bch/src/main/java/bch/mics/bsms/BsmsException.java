/*
 * Checked exception that carries either a message or a wrapped cause.
 */
package bch.mics.bsms;

public class BsmsException extends Exception
{

  public BsmsException(String msg)
  {
    super(msg);
  }

  public BsmsException(Exception cause)
  {
    super(cause);
  }

}
