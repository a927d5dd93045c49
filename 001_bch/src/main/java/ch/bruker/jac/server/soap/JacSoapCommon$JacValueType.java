package ch.bruker.jac.server.soap;

import ch.bruker.Utils;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * Tagged value: type says how to read the string in value. Each setter sets both fields, but the
 * getters never check type.
 */
public final class JacSoapCommon$JacValueType
{
  @XmlAttribute public JacSoapCommon$JacValueTypes type;
  @XmlAttribute public String value;

  public JacSoapCommon$JacValueTypes discriminator() 
  {
    return this.type;
  }
  
  public void Int32Val(int d)
  {
    type = JacSoapCommon$JacValueTypes.INT32;
    value = Integer.toString(d);
  }

  public int Int32Val()
  {
    // Throws NumberFormatException on null or non-integer text, for example "1.5" stored by
    // FloatVal.
    return Integer.parseInt(value);
  }

  public void FloatVal(float d)
  {
    type = JacSoapCommon$JacValueTypes.FLOAT; 
    // FloatVal(0.1f) stores "0.1"; parsing that text returns the same float.
    value = Float.toString(d);
  }

  public float FloatVal()
  {
    return Float.parseFloat(value);
  }

  public void DoubleVal(double d)
  {
    type = JacSoapCommon$JacValueTypes.DOUBLE; 
    value = Double.toString(d);
  }

  public double DoubleVal()
  {
    return Double.parseDouble(value);
  }

  public void StringVal(String d)
  {
    type = JacSoapCommon$JacValueTypes.STRING; 
    value = d;
  }

  public String StringVal()
  {
    return value;
  }

  public void BooleanVal(boolean d)
  {
    type = JacSoapCommon$JacValueTypes.BOOLEAN; 
    value = Boolean.toString(d);
  }

  public boolean BooleanVal()
  {
    // Anything other than "true" in any case, including null, reads as false.
    return Boolean.parseBoolean(value);
  }

  public void ByteArrayVal(byte[] d)
  {
    type = JacSoapCommon$JacValueTypes.BYTE_ARRAY; 
    // A null array throws NullPointerException here.
    value = Utils.binaryDataToBase64String(d, d.length);
  }

  public byte[] ByteArrayVal()
  {
    return Utils.base64StringToBinaryData(value);
  }

  public void EmptyValue(boolean d)
  {
    type = JacSoapCommon$JacValueTypes.EMPTY; 
    // EMPTY still carries boolean text, so EmptyValue() follows the same parsing as BooleanVal().
    value = Boolean.toString(d);
  }

  public boolean EmptyValue()
  {
    return Boolean.parseBoolean(value);
  }
}
