package ch.bruker.jac.server.soap;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

/**
 * Full parameter description returned by getParameters. Any of the value fields may be left null.
 */
public class JacSoapControl$JacPropertyExt
{
  public String parId;
  public String parName;
  public String unit;
  public JacSoapCommon$JacValueType value;
  public JacSoapCommon$JacValueType min;
  public JacSoapCommon$JacValueType max;
  
  /**
   * All entries go under one allowedValues element, one allowedValue child each; JAXB omits the
   * wrapper when the array is null.
   */
  @XmlElementWrapper(name="allowedValues") 
  @XmlElement(name="allowedValue")
  public JacSoapControl$JacPropertyEntryName[] allowedValues;
  public JacSoapCommon$JacValueType stepSize;
  public int accessLevel;
  public String format;

  public JacSoapControl$JacPropertyExt() 
  {
  }
  
  /**
   * allowedValues keeps the caller's array reference, so later changes to that array show through.
   */
  public JacSoapControl$JacPropertyExt(String parId, String parName, String unit, JacSoapCommon$JacValueType value, JacSoapCommon$JacValueType min, JacSoapCommon$JacValueType max, JacSoapControl$JacPropertyEntryName[] allowedValues, JacSoapCommon$JacValueType stepSize, int accessLevel, String format) 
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
