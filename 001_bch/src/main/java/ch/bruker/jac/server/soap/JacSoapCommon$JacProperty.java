package ch.bruker.jac.server.soap;

/**
 * Pairs a parameter id with a typed value, as sent by pushParameters.
 */
public class JacSoapCommon$JacProperty
{
  public String parId;

  public JacSoapCommon$JacValueType value;

  public JacSoapCommon$JacProperty()
  {
  }

  public JacSoapCommon$JacProperty(String parId, JacSoapCommon$JacValueType value)
  {
    this.parId = parId;
    this.value = value;
  }
}
