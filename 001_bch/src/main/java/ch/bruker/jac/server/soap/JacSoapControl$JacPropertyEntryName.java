package ch.bruker.jac.server.soap;

/**
 * One entry of JacPropertyExt.allowedValues, pairing a value with its name.
 */
public class JacSoapControl$JacPropertyEntryName
{
  public JacSoapCommon$JacValueType     value;
  public String           name;

  public JacSoapControl$JacPropertyEntryName()
  {
  }
  
  public JacSoapControl$JacPropertyEntryName(JacSoapCommon$JacValueType value, String name)
  {
    this.value = value;
    this.name = name;
  }
}
