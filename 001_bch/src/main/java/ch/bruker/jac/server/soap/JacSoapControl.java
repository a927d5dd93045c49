/*
 * Declares the SOAP service for reading and writing JAC parameters with a document/literal
 * binding, along with the fault and data classes its methods exchange. getParameters takes
 * parameter ids and returns JacPropertyExt records that carry the value, limits, step size,
 * allowed values and access level. pushParameters sends JacProperty values for a connection
 * number. Both can raise JacParamNotAvailable, which names the parameter. login and logout take a
 * connection number and lack @WebMethod, unlike the other three operations.
 */
package ch.bruker.jac.server.soap;

import javax.jws.WebMethod;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.ws.WebFault;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

@WebService
@SOAPBinding( style=SOAPBinding.Style.DOCUMENT, use=SOAPBinding.Use.LITERAL )
public interface JacSoapControl
 {
  public static final String IDL_VERSION = "1.0";

  public int login(String user, String password, int connNum);

  public void logout(int connNum, String user);

  @WebMethod
  public int getChallengeNumber();

  @WebMethod
  public JacPropertyExt[] getParameters(String[] ids) throws JacParamNotAvailable;
  
  @WebMethod
  public void pushParameters(int connNum, JacSoapCommon.JacProperty[] properties) throws JacParamNotAvailable;

  @WebFault
  public static class JacParamNotAvailable extends Exception {

    private JacParamNotAvailableFaultInfo faultInfo;

    public JacParamNotAvailable(String message, JacParamNotAvailableFaultInfo faultInfo) {
        super(message);
        this.faultInfo = faultInfo;
    }

    /**
     * The statement serves both as the exception message and in the fault info, next to the
     * parameter id.
     */
    public JacParamNotAvailable(String parId, String statement) {
      super(statement);
      this.faultInfo = new JacParamNotAvailableFaultInfo(parId,statement);
    }
  
    public JacParamNotAvailableFaultInfo getFaultInfo() {
        return faultInfo;
    }
  
    /**
     * Both getters read faultInfo, so a null faultInfo passed to the first constructor makes them
     * throw NullPointerException.
     */
    public String getParId()    { return faultInfo.parId; }
    public String getStatement() { return faultInfo.statement; }
  }

  /**
   * Public fields and a no-argument constructor let JAXB create and fill it when a fault is
   * unmarshalled.
   */
  public static class JacParamNotAvailableFaultInfo {
    public String parId;
    public String statement;
  
    public JacParamNotAvailableFaultInfo()
    {
    }

    public JacParamNotAvailableFaultInfo(String parId, String statement)
    {
      this.parId = parId;
      this.statement = statement;
    }
  }

  /**
   * Pairs one allowed value with its display name and serves as an entry of
   * JacPropertyExt.allowedValues.
   */
  public static class JacPropertyEntryName
  {
    public JacSoapCommon.JacValueType     value;
    public String           name;

    public JacPropertyEntryName()
    {
    }
  
    public JacPropertyEntryName(JacSoapCommon.JacValueType value, String name)
    {
      this.value = value;
      this.name = name;
    }
  }

  public static class JacPropertyExt
  {
    public String parId;
    public String parName;
    public String unit;
    /**
     * value, min, max and stepSize are each tagged JacValueType, so their kind is read from each
     * one's discriminator.
     */
    public JacSoapCommon.JacValueType value;
    public JacSoapCommon.JacValueType min;
    public JacSoapCommon.JacValueType max;
  
    /**
     * Serialized as one allowedValues element that wraps an allowedValue element for each array
     * entry.
     */
    @XmlElementWrapper(name="allowedValues") 
    @XmlElement(name="allowedValue")
    public JacPropertyEntryName[] allowedValues;
    public JacSoapCommon.JacValueType stepSize;
    public int accessLevel;
    public String format;

    public JacPropertyExt() 
    {
    }
  
    public JacPropertyExt(String parId, String parName, String unit, JacSoapCommon.JacValueType value, JacSoapCommon.JacValueType min, JacSoapCommon.JacValueType max, JacPropertyEntryName[] allowedValues, JacSoapCommon.JacValueType stepSize, int accessLevel, String format) 
    {
      this.parId = parId;
      this.parName = parName;
      this.unit = unit;
      this.value = value;
      this.min = min;
      this.max = max;
      this.allowedValues = allowedValues;
      this.stepSize = stepSize;
      this.accessLevel = accessLevel;
      this.format = format;
    }
  }
}
