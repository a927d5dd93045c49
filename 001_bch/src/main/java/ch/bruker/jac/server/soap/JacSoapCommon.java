/*
 * Defines the types the SOAP interface shares: a fault carrying a statement id and text, a named
 * property, and a tagged value that keeps any scalar, string or byte array as text. Each
 * JacValueType setter records the kind in type and a text form in value. The matching getter
 * parses that text back, so a reader checks discriminator() first and calls the getter for that
 * kind.
 */
package ch.bruker.jac.server.soap;

import javax.xml.ws.WebFault;
import ch.bruker.Utils;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * Holds the types that the SOAP control shares with other JAC services, as nested classes.
 */
public class JacSoapCommon
{

  @WebFault
  public static class JacIoError extends Exception {

    private JacIoErrorFaultInfo faultInfo;

    public JacIoError(String message, JacIoErrorFaultInfo faultInfo) {
        super(message);
        this.faultInfo = faultInfo;
    }

    /**
     * The statement text becomes both the exception message and the fault info's statement.
     */
    public JacIoError(int statementId, String statement) {
      super(statement);
      this.faultInfo = new JacIoErrorFaultInfo(statementId,statement);
    }
  
    public JacIoErrorFaultInfo getFaultInfo() {
        return faultInfo;
    }
  }

  /**
   * Public fields and a no-argument constructor let JAXB create and fill it.
   */
  public static class JacIoErrorFaultInfo {
    public int statementId;
    public String statement;
  
    public JacIoErrorFaultInfo()
    {
    }

    public JacIoErrorFaultInfo(int statementId, String statement)
    {
      this.statementId = statementId;
      this.statement = statement;
    }
  }

  public static class JacProperty
  {
    public String parId;

    public JacValueType value;

    public JacProperty()
    {
    }

    public JacProperty(String parId, JacValueType value)
    {
      this.parId = parId;
      this.value = value;
    }
  }

  public static enum JacValueTypes{
    EMPTY,
    INT32,
    FLOAT,
    DOUBLE,
    STRING,
    BOOLEAN,
    BYTE_ARRAY
  }

  public static final class JacValueType
  {
    @XmlAttribute public JacValueTypes type;
    @XmlAttribute public String value;

    public JacValueTypes discriminator() 
    {
      return this.type;
    }
  
    public void Int32Val(int d)
    {
      type = JacValueTypes.INT32;
      value = Integer.toString(d);
    }

    /**
     * Throws NumberFormatException if value is not integer text; for example, FloatVal(1.5f)
     * stores "1.5", which this getter cannot parse.
     */
    public int Int32Val()
    {
      return Integer.parseInt(value);
    }

    public void FloatVal(float d)
    {
      type = JacValueTypes.FLOAT; 
      value = Float.toString(d);
    }

    public float FloatVal()
    {
      return Float.parseFloat(value);
    }

    public void DoubleVal(double d)
    {
      type = JacValueTypes.DOUBLE; 
      value = Double.toString(d);
    }

    public double DoubleVal()
    {
      return Double.parseDouble(value);
    }

    public void StringVal(String d)
    {
      type = JacValueTypes.STRING; 
      value = d;
    }

    public String StringVal()
    {
      return value;
    }

    public void BooleanVal(boolean d)
    {
      type = JacValueTypes.BOOLEAN; 
      value = Boolean.toString(d);
    }

    /**
     * parseBoolean yields false for null and for any text other than "true" in any letter case.
     */
    public boolean BooleanVal()
    {
      return Boolean.parseBoolean(value);
    }

    /**
     * The whole array is Base64-encoded into value, and ByteArrayVal() decodes it back to bytes.
     */
    public void ByteArrayVal(byte[] d)
    {
      type = JacValueTypes.BYTE_ARRAY; 
      value = Utils.binaryDataToBase64String(d, d.length);
    }

    public byte[] ByteArrayVal()
    {
      return Utils.base64StringToBinaryData(value);
    }

    /**
     * The empty kind still stores boolean text, which EmptyValue() parses back.
     */
    public void EmptyValue(boolean d)
    {
      type = JacValueTypes.EMPTY; 
      value = Boolean.toString(d);
    }

    public boolean EmptyValue()
    {
      return Boolean.parseBoolean(value);
    }
  }
}
